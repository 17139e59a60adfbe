package rxutils

// The name under which GallazaDependencies builds SchedulerProvider.
typealias RxJavaUtils = gallaza.support.SchedulerProvider
