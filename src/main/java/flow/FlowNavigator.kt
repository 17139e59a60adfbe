package flow

// The names under which GallazaDependencies builds IdentificationFlowContract and IdentificationFlowController.
typealias FlowNavigator = identification.flow.IdentificationFlowContract
internal typealias FlowNavigatorImpl = identification.flow.IdentificationFlowController
