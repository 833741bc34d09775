package statistics;

import android.content.Context;

import com.sohu.trafficstatistics.AbsStatisticStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * One strategy per class, kept for the process, so a cached strategy keeps its pending records.
 */
public class StatisticStrategyFactory {
    private static final Map<Class<? extends AbsStatisticStrategy>, AbsStatisticStrategy> strategies = new HashMap<>();

    public static synchronized AbsStatisticStrategy createStrategy(Class<? extends AbsStatisticStrategy> type, Context context) {
        AbsStatisticStrategy strategy = strategies.get(type);
        if (strategy == null) {
            try {
                strategy = type.getConstructor(Context.class).newInstance(context.getApplicationContext());
            } catch (ReflectiveOperationException e) {
                return null;
            }
            strategies.put(type, strategy);
        }
        return strategy;
    }
}
