package rxutils

// The name under which GallazaDependencies builds UploadFileHelper.
typealias AppLifecycleLogger = gallaza.support.UploadFileHelper
