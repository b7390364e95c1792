package unnamed;

/**
 * A protocol message. Operation numbers the generic operations that a generated message class
 * answers in its dynamic method.
 */
public interface ProtoMessage {

    /**
     * Generated message code switches on these numbers, so they must not change.
     */
    final class Operation {
        static final int NEW_MUTABLE_INSTANCE = 1;
        static final int NEW_BUILDER = 2;
        static final int BUILD_MESSAGE_INFO = 3;
        static final int GET_DEFAULT_INSTANCE = 4;
        static final int GET_PARSER = 5;
        static final int GET_MEMOIZED_IS_INITIALIZED = 6;
        static final int SET_MEMOIZED_IS_INITIALIZED = 7;

        private Operation() {
        }

        static int[] values() {
            // The values run from 1 to 7 in declaration order.
            return new int[]{NEW_MUTABLE_INSTANCE, NEW_BUILDER, BUILD_MESSAGE_INFO, GET_DEFAULT_INSTANCE,
                    GET_PARSER, GET_MEMOIZED_IS_INITIALIZED, SET_MEMOIZED_IS_INITIALIZED};
        }
    }
}
