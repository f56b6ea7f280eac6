/*
 * Wraps a string as tracking info, exposing it as a one-entry JSON object.
 */
package tracking

import com.netflix.cl.model.TrackingInfo
import org.json.JSONObject

internal class JsonTrackingInfo(value: String) : TrackingInfo {
  /**
   * Built once, so toJSONObject and toString share this same object.
   */
  private val json = JSONObject().put(JSON_KEY, value)

  override fun toJSONObject() = json

  override fun toString() = json.toString()

  private companion object {
    private val JSON_KEY =
      StringDecoder.decode("")
  }
}
