/*
 * Holds one tracked app view with a mutable timestamp and optional tracking info.
 */
package tracking

import com.netflix.cl.model.AppView
import com.netflix.cl.model.TrackingInfo

internal class TrackingEvent(
  val view: AppView,
  var timestamp: Long,
  val info: TrackingInfo?
)
