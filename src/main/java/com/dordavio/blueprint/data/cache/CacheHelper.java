/*
 * Keeps two process-wide caches behind static helpers: card type objects stored under their id,
 * and a scale value per day and report type. Each helper holds the cache singleton's monitor for
 * the whole read or write.
 */
package com.dordavio.blueprint.data.cache;

import com.dordavio.blueprint.commons.usage.ReportType;
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.DisaggregationCardType;
import com.dordavio.blueprint.util.Tuple2;

public class CacheHelper {

    public static void setCardHasItNow( DisaggregationCardType disaggregationCardType ) {

        synchronized( GotItCache.getInstance() ) {
            GotItCache.getInstance().put( disaggregationCardType.getId(), disaggregationCardType);
        }
    }

    public static boolean checkIfCardHasIt( int cardTypeId ) {
        synchronized( GotItCache.getInstance() ) {
            return GotItCache.getInstance().get(cardTypeId) != null;
        }
    }

    public static void updateScaleForDay( long epochTime, ReportType datumReportType, double val ) {
        synchronized( ScaleCache.getInstance() ) {
            ScaleCache.getInstance().put(
                    new Tuple2<>(epochTime, datumReportType),
                    val
            );
        }
    }

    public static Double scaleForDay( long epochTime, ReportType reportType ){
        synchronized( ScaleCache.getInstance() ) {
            Double scale = ScaleCache.getInstance().get(
                    new Tuple2<>(epochTime, reportType)
            );
            // A missing entry reads as 0.0, so callers cannot tell an unset day from one stored as
            // zero.
            if( scale == null ) {
                return 0.0;
            } else {
                return scale;
            }
        }
    }

}
