/*
 * Self-typed builder base: model() stores the model and returns this cast to T, so chained calls
 * keep the subclass type.
 */
package request.coordinator;

import load.Model;

/**
 * Holds the model of a request; setters return the builder itself, typed as the subclass.
 */
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder<T>> {
    public Model model;

    @SuppressWarnings("unchecked")
    public T model(Model model) {
        this.model = model;
        return (T) this;
    }
}
