package flow

// The name under which GallazaDependencies builds IdentificationFlowContract.
typealias FlowNavigator = identification.flow.IdentificationFlowContract
