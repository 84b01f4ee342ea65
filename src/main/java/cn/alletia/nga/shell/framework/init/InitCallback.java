package cn.alletia.nga.shell.framework.init;

/**
 * Receives the outcome of an init step once it has run.
 */
public interface InitCallback<T> {

    void onResult(T result);
}
