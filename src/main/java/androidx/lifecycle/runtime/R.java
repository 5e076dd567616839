package androidx.lifecycle.runtime;

public final class R {

    private R() {
    }

    /**
     * Resource ids for Lifecycle's View Tree Lifecycle Owner
     */
    public static final class id {
        private id() {
        }

        public static final int view_tree_lifecycle_owner = 2131231710;
    }
}
