package steps

// The names under which GallazaDependencies builds ReportErrorUseCase and ApiReportErrorUseCase.
typealias StepsSyncRepository = app.identify.flow.ReportErrorUseCase
internal typealias StepsSyncRepositoryImpl = app.identify.flow.ApiReportErrorUseCase
