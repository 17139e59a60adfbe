/*
 * Renders BankAuthRepairContent from a LorsaNixViewModel, built through a factory over the parent
 * view model's viewModelComponent, and redraws as its state is collected. Every callback is an
 * empty lambda and isReadyToCropDocument is fixed at false.
 */
package lorsanix.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import authcontent.BankAuthRepairContent
import flows.collectAsState
import host.parentViewModel

@Composable
fun LorsaNixScreen() {
    val viewModel: LorsaNixViewModel = viewModel(
        factory = LorsaNixViewModel.factory(
            parentViewModel().component.viewModelComponent,
        ),
    )
    val config by viewModel.state.collectAsState()

    BankAuthRepairContent(
        config = config,
        onUploadClick = {},
        onTapDocumentOutline = {},
        resolveDocumentOutlineRelation = {},
        translate = {},
        getScale = {},
        isReadyToCropDocument = false,
    )
}
