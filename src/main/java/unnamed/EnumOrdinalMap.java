/*
 * Fills a static int table, sized by the number of ProtoMessage.Operation values, that maps each
 * operation constant minus one to a case number from 1 to 7. Slots that are never assigned stay 0.
 * Each assignment has its own NoSuchFieldError guard, so a constant that is absent at run time
 * leaves only its own slot at 0 and the remaining entries are still filled.
 */
package unnamed;

final class EnumOrdinalMap
{
    static final int[] ordinalMap = new int[ProtoMessage.Operation.values().length];

    static
    {
        try
        {
            ordinalMap[ProtoMessage.Operation.NEW_MUTABLE_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError e)
        {
        }

        try
        {
            ordinalMap[ProtoMessage.Operation.NEW_BUILDER - 1] = 2;
        } catch (NoSuchFieldError e)
        {
        }

        try
        {
            ordinalMap[ProtoMessage.Operation.BUILD_MESSAGE_INFO - 1] = 3;
        } catch (NoSuchFieldError e)
        {
        }

        try
        {
            ordinalMap[ProtoMessage.Operation.GET_DEFAULT_INSTANCE - 1] = 4;
        } catch (NoSuchFieldError e)
        {
        }

        try
        {
            ordinalMap[ProtoMessage.Operation.GET_PARSER - 1] = 5;
        } catch (NoSuchFieldError e)
        {
        }

        try
        {
            ordinalMap[ProtoMessage.Operation.GET_MEMOIZED_IS_INITIALIZED - 1] = 6;
        } catch (NoSuchFieldError e)
        {
        }

        try
        {
            ordinalMap[ProtoMessage.Operation.SET_MEMOIZED_IS_INITIALIZED - 1] = 7;
        } catch (NoSuchFieldError e)
        {
        }
    }
}
