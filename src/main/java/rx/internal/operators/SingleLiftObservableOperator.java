package rx.internal.operators;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.internal.producers.SingleProducer;

/**
 * Utility class to lift Subscribers through the Single
 * chain.
 */
public final class SingleLiftObservableOperator<T, R> implements Single.OnSubscribe<R> {

    /**
     * Wraps the child Subscriber into a SingleSubscriber and adds the wrapper
     * to the child Subscriber's subscriptions.
     *
     * @param <T> the value type
     * @param subscriber the raw Subscriber
     * @return the wrapping SingleSubscriber
     */
    public static <T> SingleSubscriber<T> wrap(Subscriber<T> subscriber) {
        WrapSubscriberIntoSingle<T> parent = new WrapSubscriberIntoSingle<T>(subscriber);
        // Adding the wrapper to the child ties their lifetimes, so unsubscribing the child also
        // unsubscribes the wrapper and the upstream Single.
        subscriber.add(parent);
        return parent;
    }

    static final class WrapSubscriberIntoSingle<T>
    extends SingleSubscriber<T> {
        final Subscriber<? super T> actual;

        WrapSubscriberIntoSingle(Subscriber<? super T> actual) {
            this.actual = actual;
        }

        @Override public void onSuccess(T value) {
            // The value goes through a SingleProducer instead of a direct onNext. It is emitted,
            // followed by completion, only once the child requests data, which honours
            // backpressure.
            actual.setProducer(new SingleProducer<T>(actual, value));
        }

        @Override public void onError(Throwable error) {
            // Errors need no request and pass straight to the child.
            actual.onError(error);
        }
    }
}
