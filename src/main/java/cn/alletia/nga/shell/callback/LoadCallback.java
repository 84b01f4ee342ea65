package cn.alletia.nga.shell.callback;

/**
 * Reports one load: either a value through onSuccess or an error code and message through
 * onFailure.
 */
public interface LoadCallback<T> {

    void onSuccess(T t);

    void onFailure(int errCode, String errMessage);
}
