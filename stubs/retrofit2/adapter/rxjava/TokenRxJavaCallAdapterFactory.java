package retrofit2.adapter.rxjava;

/*
 * Stand-in for TokenRxJavaCallAdapterFactory, a call adapter factory the app built on Retrofit's
 * RxJavaCallAdapterFactory; its source is not to be had. It hands every call on to
 * RxJavaCallAdapterFactory (token answers are checked by the callers, BaseResponse.tokenInValid()).
 */

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public final class TokenRxJavaCallAdapterFactory extends CallAdapter.Factory {

    public static TokenRxJavaCallAdapterFactory create() {
        return new TokenRxJavaCallAdapterFactory();
    }

    private final RxJavaCallAdapterFactory delegate = RxJavaCallAdapterFactory.create();

    private TokenRxJavaCallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return delegate.get(returnType, annotations, retrofit);
    }
}
