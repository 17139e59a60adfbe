/*
 * Adapts ServiceFactory to the Component.Factory interface by handing each Config to
 * createInstance, and createProvider wraps one adapter in a Dagger provider that returns that
 * instance.
 */
package app.factory;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class DelegatingFactory implements Component.Factory {
  private final ServiceFactory factory;

  DelegatingFactory(ServiceFactory factory) {
    this.factory = factory;
  }

  public static Provider<Component.Factory> createProvider(ServiceFactory factory) {
    return InstanceFactory.create(new DelegatingFactory(factory));
  }

  @Override
  public Component build(Config config) {
    return factory.createInstance(config);
  }
}
