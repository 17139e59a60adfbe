package app.repository;

import ke.i_2;

@SuppressWarnings("all")
public final class RepositoryFactoryProvider implements Repository.Factory {
  private final RepositoryFactory factory;

  RepositoryFactoryProvider(RepositoryFactory factory) {
    this.factory = factory;
  }

  /**
   * Callers get a Repository.Factory and pass in only the locale use case; every other dependency
   * comes from the wrapped factory.
   */
  public static i_2<Repository.Factory> create(RepositoryFactory factory) {
    return ke.f_2.a(new RepositoryFactoryProvider(factory));
  }

  @Override
  public Repository create(SetupCustomLocaleUseCase setupCustomLocaleUseCase) {
    return factory.createRepository(setupCustomLocaleUseCase);
  }
}
