package rx.internal.operators;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.internal.producers.SingleProducer;

/**
 * Utility class to lift Subscribers through the Single
 * chain.
 */
public final class SingleLiftObservableOperator<T, R> implements Single.OnSubscribe<R> {

    final Single.OnSubscribe<T> source;

    final Observable.Operator<? extends R, ? super T> lift;

    public SingleLiftObservableOperator(Single.OnSubscribe<T> source, Observable.Operator<? extends R, ? super T> lift) {
        this.source = source;
        this.lift = lift;
    }

    /**
     * The operator sees the child SingleSubscriber as a Subscriber and hands back the Subscriber
     * that the source Single then feeds, wrapped into a SingleSubscriber.
     */
    @Override
    public void call(SingleSubscriber<? super R> t) {
        Subscriber<R> outputAsSubscriber = new SingleFromObservable.WrapSingleIntoSubscriber<R>(t);
        t.add(outputAsSubscriber);
        try {
            Subscriber<? super T> inputAsSubscriber = lift.call(outputAsSubscriber);
            SingleSubscriber<? super T> input = wrap(inputAsSubscriber);
            inputAsSubscriber.onStart();
            source.call(input);
        } catch (Throwable ex) {
            Exceptions.throwOrReport(ex, t);
        }
    }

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
