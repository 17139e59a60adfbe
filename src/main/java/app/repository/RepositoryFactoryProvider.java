/*
 * Adapts RepositoryFactory to the Repository.Factory interface, forwarding each create() call to
 * createRepository.
 */
package app.repository;

import dagger.internal.Provider;
import dagger.internal.InstanceFactory;

@SuppressWarnings("all")
public final class RepositoryFactoryProvider implements Repository.Factory {
  private final RepositoryFactory factory;

  RepositoryFactoryProvider(RepositoryFactory factory) {
    this.factory = factory;
  }

  public static Provider<Repository.Factory> create(RepositoryFactory factory) {
    // InstanceFactory returns this one wrapper from every get(), while each create() call still
    // builds a new Repository.
    return InstanceFactory.create(new RepositoryFactoryProvider(factory));
  }

  @Override
  public Repository create(SetupCustomLocaleUseCase setupCustomLocaleUseCase) {
    return factory.createRepository(setupCustomLocaleUseCase);
  }
}
