/*
 * A background task that is built with a model class; its background step returns true without
 * doing any work.
 */
package de.brivaren.audioguide.api;

import de.brivaren.audioguide.persistence.Model;

public class UpdateCheck extends UpdateTask<Void, Void, Boolean> {
    private static final String TAG = UpdateCheck.class.getSimpleName();

    private Class<? extends Model> modelClass;

    public UpdateCheck(Class<? extends Model> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return true;
    }

    /**
     * The lowercased simple class name of the model; for example, a class named News gives "news".
     */
    private String getKey() {
        return modelClass.getSimpleName().toLowerCase();
    }
}
