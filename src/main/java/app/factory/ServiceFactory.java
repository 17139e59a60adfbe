/*
 * Builds Component objects from sixteen injected providers plus a Config supplied by the caller.
 * The constructor or create only stores the providers, and createInstance calls get() on each of
 * them whenever it runs. It then passes the results to assemble, with config placed just before
 * the dispatcher, and assemble calls the Component constructor. Whether each get() returns a fresh
 * or a shared object depends on the providers supplied. DelegatingFactory reaches this class only
 * through createInstance.
 */
package app.factory;

import parsing.Parser;

import app.errors.Scheduler;

import app.factories.Resolver;
import app.factories.Converter;
import app.factories.Dispatcher;
import app.factories.Storage;
import app.factories.Cache;
import app.factories.Settings;
import app.factories.Source;
import app.factories.Network;

import javax.inject.Provider;

public final class ServiceFactory {
  /**
   * Every field holds a provider rather than an instance, so building this factory fetches no
   * dependency.
   */
  private final Provider<Source> source;
  private final Provider<Settings> settings;
  private final Provider<app.factories.Logger> logger;
  private final Provider<Network> network;
  private final Provider<Scheduler> scheduler;
  /**
   * Because the String is behind a provider, each Component gets whatever name the provider
   * returns at build time.
   */
  private final Provider<String> name;
  private final Provider<Parser> parser;
  private final Provider<Cache> cache;
  private final Provider<Resolver> resolver;
  private final Provider<encoding.Encoder> encoder;
  private final Provider<Converter> converter;
  private final Provider<validation.Validator> validator;
  private final Provider<Storage> storage;
  private final Provider<notification.Notifier> notifier;
  private final Provider<formatting.Formatter> formatter;
  private final Provider<Dispatcher> dispatcher;

  /**
   * The parameter types are all distinct, so passing arguments in the wrong order fails to compile
   * instead of wiring the wrong dependency.
   */
  public ServiceFactory(Provider<Source> source,
      Provider<Settings> settings,
      Provider<app.factories.Logger> logger,
      Provider<Network> network,
      Provider<Scheduler> scheduler,
      Provider<String> name,
      Provider<Parser> parser,
      Provider<Cache> cache,
      Provider<Resolver> resolver,
      Provider<encoding.Encoder> encoder,
      Provider<Converter> converter,
      Provider<validation.Validator> validator,
      Provider<Storage> storage,
      Provider<notification.Notifier> notifier,
      Provider<formatting.Formatter> formatter,
      Provider<Dispatcher> dispatcher) {
    this.source = source;
    this.settings = settings;
    this.logger = logger;
    this.network = network;
    this.scheduler = scheduler;
    this.name = name;
    this.parser = parser;
    this.cache = cache;
    this.resolver = resolver;
    this.encoder = encoder;
    this.converter = converter;
    this.validator = validator;
    this.storage = storage;
    this.notifier = notifier;
    this.formatter = formatter;
    this.dispatcher = dispatcher;
  }

  /**
   * A static counterpart of the constructor that passes its arguments through unchanged and adds
   * no logic.
   */
  public static ServiceFactory create(Provider<Source> source,
      Provider<Settings> settings,
      Provider<app.factories.Logger> logger,
      Provider<Network> network,
      Provider<Scheduler> scheduler,
      Provider<String> name,
      Provider<Parser> parser,
      Provider<Cache> cache,
      Provider<Resolver> resolver,
      Provider<encoding.Encoder> encoder,
      Provider<Converter> converter,
      Provider<validation.Validator> validator,
      Provider<Storage> storage,
      Provider<notification.Notifier> notifier,
      Provider<formatting.Formatter> formatter,
      Provider<Dispatcher> dispatcher) {
    return new ServiceFactory(source, settings, logger, network, scheduler, name, parser, cache, resolver, encoder, converter, validator, storage, notifier, formatter, dispatcher);
  }

  /**
   * Takes instances that have already been resolved, so it can be called without a ServiceFactory.
   * Config sits between formatter and dispatcher here, unlike the field order.
   */
  public static Component assemble(Source source, Settings settings, app.factories.Logger logger, Network network, Scheduler scheduler, String name, Parser parser, Cache cache, Resolver resolver, encoding.Encoder encoder, Converter converter, validation.Validator validator, Storage storage, notification.Notifier notifier, formatting.Formatter formatter, Config config, Dispatcher dispatcher) {
    return new Component(source, settings, logger, network, scheduler, name, parser, cache, resolver, encoder, converter, validator, storage, notifier, formatter, config, dispatcher);
  }

  /**
   * Java evaluates arguments left to right, so source.get() runs first and dispatcher.get() runs
   * last. An exception from any get() aborts the build before a Component exists. The config is
   * forwarded without any check.
   */
  public Component createInstance(Config config) {
    return assemble(source.get(), settings.get(), logger.get(), network.get(), scheduler.get(), name.get(), parser.get(), cache.get(), resolver.get(), encoder.get(), converter.get(), validator.get(), storage.get(), notifier.get(), formatter.get(), config, dispatcher.get());
  }
}
