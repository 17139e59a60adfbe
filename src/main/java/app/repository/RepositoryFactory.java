/*
 * Builds a Repository from one caller-supplied SetupCustomLocaleUseCase plus six values resolved
 * from injected providers. createRepository() is the runtime entry point: each call resolves every
 * provider again and passes the results, together with the use case, to provideRepository, which
 * constructs the Repository.
 */
package app.repository;

import app.factories.D_2;
import app.factories.S_2;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class RepositoryFactory {
  private final Provider<S_2> storeProvider;

  private final Provider<D_2> dataProvider;

  /**
   * Same type as storeProvider. Because both are Provider<S_2>, swapping them in a constructor
   * call would still compile, so argument order is the only thing keeping store and cache apart.
   */
  private final Provider<S_2> cacheProvider;

  private final Provider<Za.f_2> configProvider;

  private final Provider<Fb.f_2> clockProvider;

  private final Provider<Ga.d_2> loggerProvider;

  public RepositoryFactory(Provider<S_2> storeProvider, Provider<D_2> dataProvider,
      Provider<S_2> cacheProvider, Provider<Za.f_2> configProvider,
      Provider<Fb.f_2> clockProvider, Provider<Ga.d_2> loggerProvider) {
    this.storeProvider = storeProvider;
    this.dataProvider = dataProvider;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
    this.loggerProvider = loggerProvider;
  }

  public static RepositoryFactory create(Provider<S_2> storeProvider,
      Provider<D_2> dataProvider, Provider<S_2> cacheProvider,
      Provider<Za.f_2> configProvider, Provider<Fb.f_2> clockProvider,
      Provider<Ga.d_2> loggerProvider) {
    return new RepositoryFactory(storeProvider, dataProvider, cacheProvider, configProvider, clockProvider, loggerProvider);
  }

  /**
   * Argument order matches the Repository constructor exactly; nothing is validated or cached
   * here.
   */
  public static Repository provideRepository(SetupCustomLocaleUseCase setupCustomLocaleUseCase,
      S_2 store, D_2 data, S_2 cache, Za.f_2 config, Fb.f_2 clock, Ga.d_2 logger) {
    return new Repository(setupCustomLocaleUseCase, store, data, cache, config, clock, logger);
  }

  public Repository createRepository(SetupCustomLocaleUseCase setupCustomLocaleUseCase) {
    return provideRepository(setupCustomLocaleUseCase, storeProvider.get(), dataProvider.get(), cacheProvider.get(), configProvider.get(), clockProvider.get(), loggerProvider.get());
  }
}
