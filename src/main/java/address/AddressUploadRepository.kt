package address

// The names under which GallazaDependencies builds QuestionnaireSubmitter and ApiQuestionnaireSubmitter.
typealias AddressUploadRepository = questionnaire.remote.QuestionnaireSubmitter
internal typealias AddressUploadRepositoryImpl = questionnaire.remote.ApiQuestionnaireSubmitter
