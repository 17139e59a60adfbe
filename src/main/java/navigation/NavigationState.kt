package navigation

/**
 * Built once by GallazaDependencies as its navigation state; nothing reads a member of it yet.
 */
class NavigationState
