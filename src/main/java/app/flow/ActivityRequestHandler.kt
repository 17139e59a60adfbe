package app.flow

import app.gallaza.viewmodel.GallazaMainViewModel

internal class ActivityRequestHandler(
    private val mainViewModel: GallazaMainViewModel
) : RequestCodeHandler {

    override fun handleRequest(requestCode: Int) {
        // Request codes 101 to 104 all mark NFC as available. Any other code is ignored.
        when (requestCode) {
            101 -> mainViewModel.isNfcAvailable = true
            102 -> mainViewModel.isNfcAvailable = true
            103 -> mainViewModel.isNfcAvailable = true
            104 -> mainViewModel.isNfcAvailable = true
        }
    }

}
