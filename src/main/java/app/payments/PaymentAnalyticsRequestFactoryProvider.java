/*
 * Builds a PaymentAnalyticsRequestFactory for dependency injection: get() pulls a context, a key
 * supplier and a product-usage set from three providers and passes them through newInstance.
 * Nothing is cached here, so each get() yields a fresh factory.
 */
package app.payments;

import android.content.Context;

import com.stripe.android.networking.PaymentAnalyticsRequestFactory;

import java.util.Set;

import javax.inject.Provider;

import dagger.internal.Factory;
import kotlin.jvm.functions.Function0;

@SuppressWarnings("all")
public final class PaymentAnalyticsRequestFactoryProvider implements Factory<PaymentAnalyticsRequestFactory> {
  private final Provider<Context> contextProvider;

  /**
   * The key is passed on as the Function0 wrapper, not as a resolved String.
   */
  private final Provider<Function0<String>> publishableKeyProvider;

  /**
   * Set of product-usage strings handed unchanged to the analytics factory constructor as its
   * third argument.
   */
  private final Provider<Set<String>> productUsageProvider;

  public PaymentAnalyticsRequestFactoryProvider(Provider<Context> contextProvider,
      Provider<Function0<String>> publishableKeyProvider,
      Provider<Set<String>> productUsageProvider) {
    this.contextProvider = contextProvider;
    this.publishableKeyProvider = publishableKeyProvider;
    this.productUsageProvider = productUsageProvider;
  }

  public static PaymentAnalyticsRequestFactoryProvider create(Provider<Context> contextProvider,
      Provider<Function0<String>> publishableKeyProvider,
      Provider<Set<String>> productUsageProvider) {
    return new PaymentAnalyticsRequestFactoryProvider(contextProvider, publishableKeyProvider, productUsageProvider);
  }

  /**
   * Direct construction path that skips the providers; arguments reach the constructor in the same
   * order they are accepted.
   */
  public static PaymentAnalyticsRequestFactory newInstance(Context context,
      Function0<String> publishableKeyProvider, Set<String> productUsageProvider) {
    return new PaymentAnalyticsRequestFactory(context, publishableKeyProvider, productUsageProvider);
  }

  @Override
  public PaymentAnalyticsRequestFactory get() {
    // Providers are resolved in constructor order on every call.
    return newInstance(contextProvider.get(), publishableKeyProvider.get(), productUsageProvider.get());
  }
}
