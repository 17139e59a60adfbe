/*
 * Wires a StripeApiRepository from seven injected providers: create() or the constructor stores
 * them, and get() resolves each one and forwards the values positionally through newInstance to
 * the repository constructor.
 */
package app.payments;

import android.content.Context;

import com.stripe.android.core.Logger;
import com.stripe.android.core.networking.AnalyticsRequestExecutor;
import com.stripe.android.networking.PaymentAnalyticsRequestFactory;
import com.stripe.android.networking.StripeApiRepository;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Factory;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

/**
 * Each get() builds a new StripeApiRepository and resolves all seven providers again. Unless
 * analyticsFactoryProvider is scoped, every repository gets its own analytics factory.
 */
@SuppressWarnings("all")
public final class StripeApiRepositoryProvider implements Factory<StripeApiRepository> {
  private final Provider<Context> contextProvider;

  /**
   * Key supplier passed as a Function0, so the repository receives the supplier itself rather than
   * a resolved key string.
   */
  private final Provider<Function0<String>> publishableKeyProvider;

  /**
   * Despite its name, this supplies the CoroutineContext that becomes the repository's third
   * constructor argument.
   */
  private final Provider<CoroutineContext> optionsProvider;

  private final Provider<Set<String>> productUsageProvider;

  private final Provider<PaymentAnalyticsRequestFactory> analyticsFactoryProvider;

  /**
   * Supplies the AnalyticsRequestExecutor, which is passed as the sixth argument.
   */
  private final Provider<AnalyticsRequestExecutor> logProvider;

  /**
   * Holds the Logger binding despite its name; it is passed as the seventh and last argument.
   */
  private final Provider<Logger> dispatcherProvider;

  public StripeApiRepositoryProvider(Provider<Context> contextProvider,
      Provider<Function0<String>> publishableKeyProvider, Provider<CoroutineContext> optionsProvider,
      Provider<Set<String>> productUsageProvider,
      Provider<PaymentAnalyticsRequestFactory> analyticsFactoryProvider,
      Provider<AnalyticsRequestExecutor> logProvider, Provider<Logger> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.publishableKeyProvider = publishableKeyProvider;
    this.optionsProvider = optionsProvider;
    this.productUsageProvider = productUsageProvider;
    this.analyticsFactoryProvider = analyticsFactoryProvider;
    this.logProvider = logProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static StripeApiRepositoryProvider create(Provider<Context> contextProvider,
      Provider<Function0<String>> publishableKeyProvider, Provider<CoroutineContext> optionsProvider,
      Provider<Set<String>> productUsageProvider,
      Provider<PaymentAnalyticsRequestFactory> analyticsFactoryProvider,
      Provider<AnalyticsRequestExecutor> logProvider, Provider<Logger> dispatcherProvider) {
    return new StripeApiRepositoryProvider(contextProvider, publishableKeyProvider, optionsProvider, productUsageProvider, analyticsFactoryProvider, logProvider, dispatcherProvider);
  }

  /**
   * Arguments are forwarded positionally, and the parameter names repeat the field names rather
   * than the types. The order Context, key supplier, CoroutineContext, usage set, analytics
   * factory, executor, Logger must match the repository constructor.
   */
  public static StripeApiRepository newInstance(Context context,
      Function0<String> publishableKeyProvider, CoroutineContext optionsProvider,
      Set<String> productUsageProvider,
      PaymentAnalyticsRequestFactory analyticsFactoryProvider, AnalyticsRequestExecutor logProvider,
      Logger dispatcherProvider) {
    return new StripeApiRepository(context, publishableKeyProvider, optionsProvider, productUsageProvider, analyticsFactoryProvider, logProvider, dispatcherProvider);
  }

  @Override
  public StripeApiRepository get() {
    // All seven get() calls run before construction, in declaration order; if any provider throws,
    // no repository is created.
    return newInstance(contextProvider.get(), publishableKeyProvider.get(), optionsProvider.get(), productUsageProvider.get(), analyticsFactoryProvider.get(), logProvider.get(), dispatcherProvider.get());
  }
}
