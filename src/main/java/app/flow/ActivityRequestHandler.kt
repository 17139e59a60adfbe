package app.flow

import app.gallaza.viewmodel.GallazaMainViewModel

internal class ActivityRequestHandler(
    private val mainViewModel: GallazaMainViewModel
) : RequestCodeHandler {

    override fun handleRequest(requestCode: Int) {
        // A cancelled pick (101 to 104) makes the upload button usable again. Any other code is ignored.
        when (requestCode) {
            101 -> mainViewModel.setImageAvailable(true)
            102 -> mainViewModel.setImageAvailable(true)
            103 -> mainViewModel.setImageAvailable(true)
            104 -> mainViewModel.setImageAvailable(true)
        }
    }

}
