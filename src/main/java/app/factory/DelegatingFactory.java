package app.factory;

import ke.f_2;
import ke.i_2;

public final class DelegatingFactory implements Component.Factory {
  private final ServiceFactory factory;

  DelegatingFactory(ServiceFactory factory) {
    this.factory = factory;
  }

  public static i_2<Component.Factory> createProvider(ServiceFactory factory) {
    return f_2.a(new DelegatingFactory(factory));
  }

  /**
   * Each build goes back through the factory, so all providers are asked again every time.
   */
  @Override
  public Component build(Config config) {
    return factory.createInstance(config);
  }
}
