package navigation

/**
 * What the identification flow keeps as its navigation controller; the flow only stores and hands
 * it back.
 */
interface NavigationController
