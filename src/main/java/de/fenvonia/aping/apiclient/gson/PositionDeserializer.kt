/*
 * Turns an object with "type" and "coordinates" into a Position whose value is a list of rings,
 * each ring a list of (latitude, longitude) pairs. The input stores longitude first, so every
 * point is swapped. A Point gives one ring holding one pair, and a Polygon gives one ring per
 * entry. A Multipolygon flattens the rings of all its polygons into the same list, so the grouping
 * by polygon is lost. Only NullPointerException is caught here: it is logged and yields null.
 */
package de.fenvonia.aping.apiclient.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import de.fenvonia.aping.error.ValidationException
import de.fenvonia.aping.model.base.Position
import de.fenvonia.aping.model.base.PositionType

import java.lang.reflect.Type

import timber.log.Timber

class PositionDeserializer : JsonDeserializer<Position> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Position? {
        try {
            val jsonObject = json.asJsonObject
            val coordinates = jsonObject.getAsJsonArray("coordinates")

            val jsonType = jsonObject["type"].asString
            // The match is case-insensitive, so "multipolygon" selects Multipolygon.
            val type = PositionType.values().firstOrNull { it.name.equals(jsonType, ignoreCase = true) }
                ?: throw ValidationException("Unsupported PositionType \"$jsonType\"")

            val outValue: MutableList<List<Pair<Double, Double>>> = mutableListOf()
            when (type) {
                PositionType.Point -> {
                    val outPolygon: MutableList<Pair<Double, Double>> = mutableListOf()
                    // Example: [13.4, 52.5] becomes Pair(52.5, 13.4).
                    val latitude = coordinates[1].asDouble
                    val longitude = coordinates[0].asDouble
                    val outPoint = Pair(latitude, longitude)
                    outPolygon.add(outPoint)
                    outValue.add(outPolygon)
                }
                PositionType.Polygon -> {
                    // Each entry of coordinates is one ring, given as an array of points.
                    coordinates.forEach { polygon ->
                        val outPolygon: MutableList<Pair<Double, Double>> = mutableListOf()
                        polygon.asJsonArray.forEach { point ->
                            val pointArray = point.asJsonArray
                            val latitude = pointArray[1].asDouble
                            val longitude = pointArray[0].asDouble
                            val outPoint = Pair(latitude, longitude)
                            outPolygon.add(outPoint)
                        }
                        outValue.add(outPolygon)
                    }
                }
                PositionType.Multipolygon -> {
                    // One more level of nesting than Polygon. Two polygons with one and two rings
                    // give three entries in outValue, in input order.
                    coordinates.forEach { subCoordinates ->
                        subCoordinates.asJsonArray.forEach { polygon ->
                            val outPolygon: MutableList<Pair<Double, Double>> = mutableListOf()
                            polygon.asJsonArray.forEach { point ->
                                val pointArray = point.asJsonArray
                                val latitude = pointArray[1].asDouble
                                val longitude = pointArray[0].asDouble
                                val outPoint = Pair(latitude, longitude)
                                outPolygon.add(outPoint)
                            }
                            outValue.add(outPolygon)
                        }
                    }
                }
            }

            return Position(type, outValue)
        } catch (e: NullPointerException) {
            // A missing "type" or "coordinates" member surfaces here as a NullPointerException.
            Timber.e(e)
            return null
        }
    }
}
