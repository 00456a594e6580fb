package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Represents an operation to be performed on a given target
 *  with a loaded image.
 */
abstract class Action<T> {

    final ImageLoader2 picasso;
    final ImageRequest request;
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

    Action(ImageLoader2 picasso, T target, ImageRequest request, int memoryPolicy, int networkPolicy,
           int errorResId, Drawable errorDrawable, String tag, Object token, boolean noFade) {
        this.picasso = picasso;
        this.request = request;
        // The target is held weakly, so this action does not keep it alive. Once the target is
        // collected, the reference, which carries this action, is queued on
        // picasso.referenceQueue.
        this.target =
                target == null ? null : new ActionReference<T>(this, target, picasso.referenceQueue);
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.noFade = noFade;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.tag = tag;
        // Without a token the action serves as its own, so getToken never returns null.
        this.token = token != null ? token : this;
    }

    abstract void complete(Bitmap result, ImageLoader2.LoadedFrom from);

    abstract void error(Exception e);

    void cancel() {
        cancelled = true;
    }

    ImageRequest getData() {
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

    ImageLoader2 getPicasso() {
        return picasso;
    }

    ImageLoader2.Priority getPriority() {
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
