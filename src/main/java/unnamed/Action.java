package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Represents an operation to be performed on a given target
 *  with a loaded image.
 */
abstract class Action<T> {
    /** Where the references of collected targets are queued. */
    static final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    final Picasso picasso;
    final Request request;
    final WeakReference<T> target;
    final int memoryPolicy;
    final int networkPolicy;
    final int errorResId;
    final Drawable errorDrawable;
    final String tag;
    final Object token;
    final boolean noFade;

    boolean complete;
    boolean cancelled;

    Action(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy,
           int errorResId, Drawable errorDrawable, String tag, Object token, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        // The target is held weakly, so this action does not keep it alive. Once the target is
        // collected, the reference, which carries this action, is queued on referenceQueue.
        this.target =
                target == null ? null : new ActionReference<T>(this, target, referenceQueue);
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.noFade = noFade;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.tag = tag;
        // Without a token the action serves as its own, so getToken never returns null.
        this.token = token != null ? token : this;
    }

    abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    abstract void error(Exception e);

    void cancel() {
        cancelled = true;
    }

    Request getData() {
        return request;
    }

    T getTarget() {
        // Returns null when no target was given or it has been garbage-collected.
        return target == null ? null : target.get();
    }

    String getTag() {
        return tag;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isComplete() {
        return complete;
    }

    int getMemoryPolicy() {
        return memoryPolicy;
    }

    int getNetworkPolicy() {
        return networkPolicy;
    }

    Picasso getPicasso() {
        return picasso;
    }

    Picasso.Priority getPriority() {
        return request.priority;
    }

    Object getToken() {
        return token;
    }

    static class ActionReference<M> extends WeakReference<M> {
        final Action action;

        ActionReference(Action action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
