package mapping

// The name under which GallazaDependencies builds ErrorMapper.
typealias DataMapper = errormapping.ErrorMapper
