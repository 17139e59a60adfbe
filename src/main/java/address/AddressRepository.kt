package address

// The names under which GallazaDependencies builds QuestionnaireFetcher and ApiQuestionnaireFetcher.
typealias AddressRepository = questionnaire.remote.QuestionnaireFetcher
internal typealias AddressRepositoryImpl = questionnaire.remote.ApiQuestionnaireFetcher
