// Stand-in for the maker's message bus (com.jalnelix.android.messager_annotation): the thread a
// subscriber is called on; POST = the posting thread.
package com.jalnelix.android.messager_annotation;

public enum ThreadMode {
    POST
}
