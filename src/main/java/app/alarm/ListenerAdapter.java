package app.alarm;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

/** Hands a task's result to a Kotlin-style function. */
public final class ListenerAdapter implements OnSuccessListener {
    public final Function1 function;
    public final int kind;

    public ListenerAdapter(Function1 function, int kind) {
        this.function = function;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        function.invoke(result);
    }
}
