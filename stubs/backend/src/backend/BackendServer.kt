/*
 * Stand-in for the freight company's SOAP web service (.NET style, namespace http://tempuri.org/),
 * which the app calls through SoapManager. For tests and development only.
 *
 * It listens on loopback at /Service.asmx. Each call is a SOAP 1.1 POST whose Body holds
 * <method xmlns="http://tempuri.org/"> with an optional <key_info> child carrying a JSON request.
 * The answer is <methodResponse><methodResult>JSON</methodResult></methodResponse>, where the JSON
 * is {"Status":200,"Data":...}, {"Status":401} for bad credentials or {"Status":404} for an unknown
 * method or id. It never answers a SOAP Fault.
 *
 * The data set comes from backend-data.json (class path, or stubs/backend/ as a fallback). Answers
 * are worked out from it: rows are picked by the ids sent, filtered, sorted and counted. Writes
 * (order state, unit state, push token, unit position) stay in memory until reset() or a restart.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.w3c.dom.Element
import org.w3c.dom.Node
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

// The data set. Property names are the keys of backend-data.json.

class User(val User: String = "", val Pass: String = "", val Name: String = "", val IdUser: String = "",
           val IdRole: Int = 0, val cuit: String = "")

/**
 * Used for both order and unit states: IdState is what requests send, and State is the name that
 * answers show and that Truck.State stores.
 */
class StateRow(val IdState: String = "", val State: String = "", val Color: String = "")

/**
 * IdTransport is an int here, while requests and views carry it as text, so lookups compare
 * toString() values.
 */
class Company(val IdTransport: Int = 0, val Name: String = "")

/**
 * The var fields are the ones requests rewrite: State by update_change_state, and Latitude,
 * Longitude and DateUpgrade by update_location.
 */
class Truck(val IdUnit: String = "", val IdTransport: Int = 0, val IdDriver: String = "", val Name: String = "",
            val Type: String = "", val Brand: String = "", val Model: String = "", val Domain: String = "",
            val Associated: String = "", var State: String = "", val DateRoute: String = "",
            val DateTechnicalInspection: String = "", val DateInsuranceLoad: String = "",
            val DateInsuranceCivilLiability: String = "", var DateUpgrade: String = "",
            var Latitude: String = "", var Longitude: String = "")

/**
 * Served whole by drivers, drivers_admin and profile_driver, so every property here becomes a key
 * of those answers.
 */
class DriverRow(val IdDriver: String = "", val IdTransport: Int = 0, val Name: String = "", val Dni: String = "",
                val Cuil: String = "", val DateBirth: String = "", val Telephone: String = "",
                val DateExpirationLicenseDrive: String = "", val DateExpirationFitPhysical: String = "",
                val State: String = "")

/**
 * Orders refer to a client by IdClient; answers give the Client name, or empty text when the id is
 * unknown.
 */
class ClientRow(val IdClient: String = "", val Client: String = "")

/**
 * The items of an order, returned whole by items_order; get_items keeps one row per Item name.
 */
class Product(val Item: String = "", val UnitMeasured: String = "", val Quantity: String = "")

/**
 * NumberOrden is the key that order requests match against IdLoadOrder. IdUnit must name a unit,
 * that unit's IdTransport must name a transport, and IdState must name an order state; otherwise
 * orderView throws and the request answers Status 400.
 */
class OrderRow(val NumberOrden: String = "", val NumberOrder: String = "", val SheetRoute: String = "",
               val IdUnit: String = "", val IdClient: String = "", val Origin: String = "",
               val Destination: String = "", val Distance: String = "", val Kgs: String = "", val Rate: String = "",
               val DateLoad: String = "", val DateArrival: String = "", val DateDischarge: String = "",
               var IdState: String = "", val Items: List<Product> = listOf())

/**
 * Distance is the running total of km along the route, as whole-number text; Lat and Lng are kept
 * as the text that was sent.
 */
class Point(val Title: String = "", val Lat: String = "", val Lng: String = "", val DateUpdate: String = "",
            val Distance: String = "")

/**
 * A row links to its unit by Domain, compared exactly, which gives its owning transport. Order is
 * text but is sorted as a number.
 */
class ListRow(val Order: String = "", val Domain: String = "", val Quantity: Int = 0, val Priority: Int = 0,
              val State: String = "", val Color: String = "")

/**
 * ID_List is matched against IdList by the sorted list requests; list and list_admin return only
 * its id and name.
 */
class Listing(val ID_List: String = "", val List: String = "", val Rows: List<ListRow> = listOf())

/**
 * get_rates returns these whole, sorted descending by DateRate compared as text.
 */
class RateRow(val DateRate: String = "", val PointLoad: String = "", val PointDischarge: String = "",
              val RateMinimum: String = "", val RateMaximum: String = "")

/**
 * DateNotification must parse with STAMP, since notifications sorts by it; one bad value makes the
 * request answer Status 400.
 */
class Note(val IdUser: String = "", val DateNotification: String = "", val Notification: String = "")

/**
 * Every constructor parameter here and in the row classes has a default, so Kotlin adds a
 * no-argument constructor that Gson uses; a key missing from backend-data.json keeps its default
 * instead of becoming null. routes and tokens are mutable maps because update_location and devices
 * write to them; routes maps a SheetRoute to its points in the order they were recorded.
 */
class DataSet(
    val pendingLiquidationState: String = "",
    val users: List<User> = listOf(),
    val transports: List<Company> = listOf(),
    val orderStates: List<StateRow> = listOf(),
    val unitStates: List<StateRow> = listOf(),
    val units: List<Truck> = listOf(),
    val drivers: List<DriverRow> = listOf(),
    val clients: List<ClientRow> = listOf(),
    val orders: List<OrderRow> = listOf(),
    val routes: MutableMap<String, MutableList<Point>> = mutableMapOf(),
    val lists: List<Listing> = listOf(),
    val rates: List<RateRow> = listOf(),
    val notifications: List<Note> = listOf(),
    val notice: String = "",
    val tokens: MutableMap<String, String> = mutableMapOf()
)

/**
 * Request answers and start, stop and reset all lock this object, so an answer never sees data
 * half replaced and writes run one at a time.
 */
object BackendServer {
    // The namespace of the Response element in every answer; requests are matched by local name
    // only, so their namespace is not checked.
    private const val NS = "http://tempuri.org/"
    /** The app opens the sheet-route map for orders in these states. */
    private val ROUTE_STATES = setOf("70", "71")
    /** A route filtered by km keeps points at least this far apart. */
    private const val KM_STEP = 50
    // Matches names such as list_filter_priority_asc and list_admin_filter_orden_desc; matchEntire
    // is used, so a name with anything extra falls through to the 404 branch.
    private val LIST_FILTER = Regex("list_(admin_)?filter_(priority|quantity|orden)_(asc|desc)")
    // Request dates, month first and unpadded; requestDate uses it for DateFrom and DateTo.
    private val REQUEST_DATE = DateTimeFormatter.ofPattern("M/d/yyyy")
    // Order dates, day first and zero-padded, read from the part of DateLoad before any space.
    private val ORDER_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy")
    // Timestamps with an hour from 01 to 12 and an AM/PM marker; Locale.US fixes the marker text
    // whatever the default locale is.
    private val STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US)

    private val gson = Gson()
    // Non-null only while the server runs; start and stop test it and clear it.
    private var server: HttpServer? = null

    /** The data set with every write applied so far; tests read it to check writes. */
    lateinit var data: DataSet
        // Only load() fills it, through the first start() or through reset().
        private set

    @Synchronized
    fun start(port: Int = 8731): BackendServer {
        // Calling start again while it runs does nothing. data is loaded only on the first start,
        // so writes survive stop() and a later start(), and only reset() drops them.
        if (server != null) return this
        if (!::data.isInitialized) data = load()
        // Binds the loopback address only, so other machines cannot reach it; a backlog of 0 lets
        // the system choose the queue length.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/Service.asmx") { exchange -> handle(exchange) }
        http.start()
        server = http
        return this
    }

    @Synchronized
    fun stop() {
        // stop(0) closes at once without waiting for exchanges in progress; data is kept.
        server?.stop(0)
        server = null
    }

    /** Reloads the data file, dropping every write. */
    @Synchronized
    fun reset() {
        // A request that is being answered finishes first, because handle takes the same lock
        // before answering.
        data = load()
    }

    private fun load(): DataSet {
        // The class path copy wins, and the file fallback is resolved against the working
        // directory. If neither exists, readText throws and start or reset fails.
        val text = BackendServer::class.java.getResourceAsStream("/backend-data.json")
            ?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: File("stubs/backend/backend-data.json").readText()
        return gson.fromJson(text, DataSet::class.java)
    }

    // HTTP and SOAP

    private fun handle(exchange: HttpExchange) {
        try {
            // Any other HTTP method gets 405 in plain text, not a SOAP envelope.
            if (exchange.requestMethod != "POST") {
                reply(exchange, 405, "text/plain", "POST a SOAP 1.1 request here.")
                return
            }
            // A body that does not parse as XML, or that lacks a Body element or a call element
            // inside it, gets HTTP 400 in plain text.
            val (method, text) = try {
                parse(exchange.requestBody.readBytes())
            } catch (e: Exception) {
                reply(exchange, 400, "text/plain", "Not a SOAP request: ${e.message}")
                return
            }
            // The lock is the object itself, the same one that the @Synchronized start, stop and
            // reset take, so a reset cannot swap data in the middle of an answer and no two writes
            // interleave.
            val json = synchronized(this) {
                val result = try {
                    // A missing or blank key_info becomes an empty JSON object, so every field
                    // lookup gives null; key_info that is not a JSON object throws and lands in
                    // the catch below.
                    answer(method, if (text.isNullOrBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java))
                } catch (e: Exception) {
                    System.err.println("backend: $method failed: $e")
                    // Any failure inside a method, such as a first() lookup that finds nothing,
                    // becomes {"Status":400} inside a normal envelope.
                    status(400)
                }
                gson.toJson(result)
            }
            // Every request that parses gets HTTP 200, so success or failure shows only in the
            // JSON Status.
            reply(exchange, 200, "text/xml; charset=utf-8", envelope(method, json))
        } finally {
            // Closing in finally ends the exchange even when reply throws.
            exchange.close()
        }
    }

    /** Reads the method name and the key_info text (null when there is none). */
    private fun parse(body: ByteArray): Pair<String, String?> {
        val factory = DocumentBuilderFactory.newInstance()
        // Namespace awareness is needed for localName, which a parser that is not namespace aware
        // leaves null, so the matches on Body and key_info would fail.
        factory.isNamespaceAware = true
        // With DOCTYPE declarations disallowed, a request that carries one fails to parse and gets
        // the 400 reply.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
        val root = factory.newDocumentBuilder().parse(ByteArrayInputStream(body)).documentElement
        // The first child named Body is taken whatever its prefix, and the first element inside it
        // is the call, whatever its name.
        val soapBody = elements(root).first { it.localName == "Body" }
        val call = elements(soapBody).first()
        // Only the first key_info child counts; textContent joins all the text under it, so the
        // JSON may come as plain text or as CDATA.
        return call.localName to elements(call).firstOrNull { it.localName == "key_info" }?.textContent
    }

    // Child nodes include whitespace text and comments, so only element nodes are kept, in
    // document order.
    private fun elements(parent: Element): List<Element> =
        (0 until parent.childNodes.length).map { parent.childNodes.item(it) }
            .filter { it.nodeType == Node.ELEMENT_NODE }.map { it as Element }

    private fun envelope(method: String, json: String): String {
        // & is replaced first so that the &lt; and &gt; added afterwards are not escaped again:
        // {"a":"x<y"} is sent as {"a":"x&lt;y"}, and an XML parser on the client turns it back.
        val text = json.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" +
            "<${method}Response xmlns=\"$NS\"><${method}Result>$text</${method}Result></${method}Response>" +
            "</soap:Body></soap:Envelope>"
    }

    private fun reply(exchange: HttpExchange, code: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", type)
        // The length is the byte count, not the character count, since in UTF-8 a character such
        // as ó takes two bytes.
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // Methods

    private fun answer(method: String, r: JsonObject): Any {
        // Sorted list requests are matched before the table: for list_admin_filter_quantity_desc,
        // group 2 is quantity and group 3 is desc; the admin_ part is accepted but changes
        // nothing.
        val filter = LIST_FILTER.matchEntire(method)
        if (filter != null) return listRows(r, filter.groupValues[2], filter.groupValues[3] == "desc")
        // Unknown method names answer Status 404. Lookups that find nothing differ by method:
        // items_order gives an empty list, while units_details, my_unit, domain and profile_driver
        // give 404. my_unit skips units with an empty IdDriver, so a blank IdDriver in the request
        // matches no unassigned unit.
        return when (method) {
            "sign" -> sign(r)
            // orders
            "orders" -> ok(data.orders.filter { transportOf(it) == r.s("IdTransport") }.map(::orderView))
            "load_orders_driver" -> ok(data.orders.filter { unit(it.IdUnit).IdDriver == r.s("IdDriver") }.map(::orderView))
            "load_orders_admin" -> ok(data.orders.map(::orderView))
            "load_orders_clients" -> ok(data.orders.filter { it.IdClient == r.s("IdClient") }.map(::orderView))
            "states_order" -> ok(data.orderStates.map { stateView(it) })
            "items_order" -> ok(data.orders.firstOrNull { it.NumberOrden == r.s("IdLoadOrder") }?.Items ?: listOf<Product>())
            "update_change_state_orders" -> changeOrderState(r)
            "maps_sheet_route" -> routePoints(r)
            "maps_info_sheet_route" -> routeInfo(r)
            // reports
            "get_load_order_by_date", "get_load_order_by_date_and_state", "get_load_order_by_date_and_client",
            "get_load_order_by_date_and_places", "get_load_order_by_date_and_items",
            "get_load_order_by_transport" -> report(method, r)
            "get_transport_state_by_date" -> pendingLiquidation(r)
            "get_clients" -> ok(data.clients.map { mapOf("Client" to it.Client) })
            "get_items" -> ok(data.orders.flatMap { it.Items }.distinctBy { it.Item }.sortedBy { it.Item }
                .map { mapOf("Item" to it.Item, "UnitMeasured" to it.UnitMeasured) })
            "get_origins" -> ok(data.orders.map { it.Origin }.distinct().sorted().map { mapOf("Origin" to it) })
            "get_destinations" -> ok(data.orders.map { it.Destination }.distinct().sorted().map { mapOf("Destination" to it) })
            // units and drivers
            "units", "change_state" -> ok(data.units.filter { it.IdTransport.toString() == r.s("IdTransport") }.map(::unitView))
            "units_admin" -> ok(data.units.map(::unitView))
            "states" -> ok(data.unitStates.map { stateView(it) })
            "units_details" -> oneUnit(data.units.firstOrNull { it.IdUnit == r.s("IdUnit") })
            "my_unit" -> oneUnit(data.units.firstOrNull { it.IdDriver.isNotEmpty() && it.IdDriver == r.s("IdDriver") })
            "domain" -> oneUnit(data.units.firstOrNull { it.Domain.equals(r.s("Domain"), true) })
            "update_change_state" -> changeUnitState(r)
            "units_maps" -> ok(data.units.map { unitMapView(it) })
            "drivers" -> ok(data.drivers.filter { it.IdTransport.toString() == r.s("IdTransport") })
            "drivers_admin" -> ok(data.drivers)
            "profile_driver" -> data.drivers.firstOrNull { it.IdDriver == r.s("IdDriver") }?.let { ok(it) } ?: status(404)
            // lists
            // a transport sees the lists where one of its units has a row; each row says its Owner
            "list" -> ok(data.lists.filter { list -> list.Rows.any { ownerOf(it.Domain) == r.s("IdTransport") } }.map(::listView))
            "list_admin" -> ok(data.lists.map(::listView))
            // other
            "notifications" -> notifications(r.s("IdTransport"))
            "notifications_drive" -> notifications(r.s("IdDriver"))
            "warning_important" -> ok(mapOf("Text" to data.notice))
            "get_rates" -> ok(data.rates.sortedByDescending { it.DateRate })
            "transports" -> ok(data.transports.map { t ->
                linkedMapOf("IdTransport" to t.IdTransport, "Name" to t.Name,
                    "Quantity" to data.units.count { it.IdTransport == t.IdTransport }.toString())
            })
            "devices" -> registerDevice(r)
            "update_location" -> updateLocation(r)
            else -> status(404)
        }
    }

    private fun sign(r: JsonObject): Any {
        // User names match ignoring case, and passwords only exactly; with no match the answer is
        // Status 401.
        val user = data.users.firstOrNull { it.User.equals(r.s("User"), true) && it.Pass == r.s("Pass") }
            ?: return status(401)
        // For IdRole 2, Domain is that of the first unit whose IdDriver equals the user's IdUser,
        // or empty when there is none; any other role gets an empty Domain.
        val domain = if (user.IdRole == 2) data.units.firstOrNull { it.IdDriver == user.IdUser }?.Domain ?: "" else ""
        return ok(linkedMapOf("Name" to user.Name, "IdUser" to user.IdUser, "Domain" to domain,
            "IdRole" to user.IdRole, "cuit" to user.cuit))
    }

    private fun changeOrderState(r: JsonObject): Any {
        // Both the order (its NumberOrden against IdLoadOrder) and the new state must exist;
        // otherwise the answer is Status 404 and nothing changes.
        val order = data.orders.firstOrNull { it.NumberOrden == r.s("IdLoadOrder") } ?: return status(404)
        val state = data.orderStates.firstOrNull { it.IdState == r.s("IdNewState") } ?: return status(404)
        // The change lives only in memory and shows in every later orderView of this order.
        order.IdState = state.IdState
        return ok(mapOf("Message" to "La orden ${order.NumberOrden} pasó a ${state.State}.", "Color" to state.Color))
    }

    private fun changeUnitState(r: JsonObject): Any {
        val unit = data.units.firstOrNull { it.IdUnit == r.s("IdUnit") } ?: return status(404)
        val state = data.unitStates.firstOrNull { it.IdState == r.s("IdState") } ?: return status(404)
        // The request names the state by IdState, but the unit stores the state's name, which is
        // what unitView returns as State.
        unit.State = state.State
        return status(200)
    }

    private fun registerDevice(r: JsonObject): Any {
        // The user must exist and Token must be non-empty. A later token for the same user
        // replaces the earlier one, because tokens keeps one entry per IdUser.
        val user = data.users.firstOrNull { it.IdUser == r.s("IdUser") } ?: return status(404)
        val token = r.s("Token")
        if (token.isNullOrEmpty()) return status(400)
        data.tokens[user.IdUser] = token
        return status(200)
    }

    /** Records the unit's position; orders of that unit on a sheet route get a new route point. */
    private fun updateLocation(r: JsonObject): Any {
        // Units are found by Domain, ignoring case. Both coordinates must parse as numbers;
        // otherwise the answer is Status 400 and the unit is left unchanged.
        val unit = data.units.firstOrNull { it.Domain.equals(r.s("Domain"), true) } ?: return status(404)
        val lat = r.s("Latitude")?.toDoubleOrNull() ?: return status(400)
        val lng = r.s("Longitude")?.toDoubleOrNull() ?: return status(400)
        // The trimmed text as sent is stored, not the parsed double, so later answers repeat the
        // client's exact digits.
        unit.Latitude = r.s("Latitude")!!
        unit.Longitude = r.s("Longitude")!!
        // The stamp is this machine's local time in STAMP format, and each new point below carries
        // the same stamp.
        unit.DateUpgrade = LocalDateTime.now().format(STAMP)
        // Only orders of this unit whose IdState is in ROUTE_STATES get a point; each such order
        // appends to the route of its SheetRoute, which is created on first use.
        for (order in data.orders.filter { it.IdUnit == unit.IdUnit && it.IdState in ROUTE_STATES }) {
            val points = data.routes.getOrPut(order.SheetRoute) { mutableListOf() }
            val last = points.lastOrNull()
            // Distance accumulates. The first point gets 0. If the previous point holds 12 and the
            // new position lies 3.4 km from it, the total is 15.4, stored as 15. The sum starts
            // from the stored, rounded value, so rounding carries forward.
            val km = if (last == null) 0.0 else kmOf(last) + distance(last.Lat.toDouble(), last.Lng.toDouble(), lat, lng)
            points.add(Point("Posición de ${unit.Domain}", unit.Latitude, unit.Longitude, unit.DateUpgrade,
                km.roundToInt().toString()))
        }
        return status(200)
    }

    /** Route points: all (Filter 0), at least KM_STEP km apart (1), or the last one of each day (2). */
    private fun routePoints(r: JsonObject): Any {
        // A request with no SheetRoute gets Status 400; an unknown sheet gives an empty list with
        // Status 200, unlike maps_info_sheet_route, which answers 404.
        val sheet = r.s("SheetRoute") ?: return status(400)
        val points = data.routes[sheet] ?: listOf<Point>()
        // Filter 2 groups the points by the text before the first space of DateUpdate, keeping the
        // days in the order first seen and the last point of each; any other Filter value, or
        // none, returns every point.
        val chosen = when (r.s("Filter")) {
            "1" -> byKm(points)
            "2" -> points.groupBy { it.DateUpdate.substringBefore(" ") }.values.map { it.last() }
            else -> points
        }
        // OrderMaps numbers come from the point's position in the whole route, so a filtered
        // answer keeps its gaps, such as 1, 4, 9.
        return ok(chosen.map { locationView(sheet, it, points.indexOf(it) + 1) })
    }

    private fun byKm(points: List<Point>): List<Point> {
        val kept = mutableListOf<Point>()
        for (p in points) {
            // Each point is compared with the last point kept, not with the previous one, and the
            // route's final point is always kept: distances 0, 20, 55, 80 keep 0, 55 and 80.
            if (kept.isEmpty() || kmOf(p) - kmOf(kept.last()) >= KM_STEP || p === points.last()) kept.add(p)
        }
        return kept
    }

    /** The route's latest point: where the unit was last seen on that sheet. */
    private fun routeInfo(r: JsonObject): Any {
        val sheet = r.s("SheetRoute") ?: return status(400)
        val points = data.routes[sheet]
        // A sheet with no recorded points answers 404; otherwise the point's number is the route's
        // size, the same number routePoints gives its last point.
        if (points.isNullOrEmpty()) return status(404)
        return ok(locationView(sheet, points.last(), points.size))
    }

    private fun report(method: String, r: JsonObject): Any {
        // Every report needs a valid DateFrom and DateTo; if either is missing or malformed, the
        // answer is Status 400.
        val inDates = ordersInDates(r) ?: return status(400)
        // State filters by IdState, Client by client name ignoring case, and Item by any item of
        // the order. The last branch, get_load_order_by_transport, keeps that transport's orders
        // whose state is pendingLiquidationState.
        val rows = when (method) {
            "get_load_order_by_date" -> inDates
            "get_load_order_by_date_and_state" -> inDates.filter { it.IdState == r.s("State") }
            "get_load_order_by_date_and_client" -> inDates.filter { clientName(it.IdClient).equals(r.s("Client"), true) }
            "get_load_order_by_date_and_places" -> inDates.filter { same(it.Origin, r.s("Origin")) && same(it.Destination, r.s("Destination")) }
            "get_load_order_by_date_and_items" -> inDates.filter { o -> o.Items.any { it.Item.equals(r.s("Item"), true) } }
            else -> inDates.filter { it.IdState == data.pendingLiquidationState && transportOf(it) == r.s("IdTransport") }
        }
        return ok(rows.map(::orderView))
    }

    /** Per transport, how many orders loaded in the dates are pending liquidation (transports with none left out). */
    private fun pendingLiquidation(r: JsonObject): Any {
        // Bad dates answer 400 before any counting.
        val pending = (ordersInDates(r) ?: return status(400)).filter { it.IdState == data.pendingLiquidationState }
        // Transports keep the data file's order; Quantity is the count as text, such as "3", while
        // IdTransport stays a number.
        return ok(data.transports.map { t -> t to pending.count { transportOf(it) == t.IdTransport.toString() } }
            .filter { it.second > 0 }
            .map { (t, n) -> linkedMapOf("IdTransport" to t.IdTransport, "Name" to t.Name, "Quantity" to n.toString()) })
    }

    private fun listRows(r: JsonObject, field: String, descending: Boolean): Any {
        // An unknown IdList answers an empty list with Status 200, not 404.
        val list = data.lists.firstOrNull { it.ID_List == r.s("IdList") } ?: return ok(listOf<Any>())
        // Order is sorted as a number, so 10 comes after 9, and text that is not a number counts
        // as 0. The sort is stable, and descending reverses the whole ascending result, ties
        // included.
        val sorted = when (field) {
            "priority" -> list.Rows.sortedBy { it.Priority }
            "quantity" -> list.Rows.sortedBy { it.Quantity }
            else -> list.Rows.sortedBy { it.Order.toIntOrNull() ?: 0 }
        }
        return ok((if (descending) sorted.reversed() else sorted).map { row ->
            val owner = ownerOf(row.Domain)
            // Owner compares the row's owning transport, found through the unit with that Domain,
            // with the request's IdTransport. Name is empty when no transport is found.
            linkedMapOf("Color" to row.Color, "Domain" to row.Domain,
                "Name" to (data.transports.firstOrNull { it.IdTransport.toString() == owner }?.Name ?: ""),
                "Order" to row.Order, "Owner" to (owner == r.s("IdTransport")), "Quantity" to row.Quantity,
                "State" to row.State)
        })
    }

    // Gives the notes of one user id, newest first by DateNotification parsed with STAMP; a single
    // unparsable date makes the whole request answer 400.
    private fun notifications(idUser: String?): Any =
        ok(data.notifications.filter { it.IdUser == idUser }
            .sortedByDescending { LocalDateTime.parse(it.DateNotification, STAMP) }
            .map { mapOf("DateNotification" to it.DateNotification, "Notification" to it.Notification) })

    // Views: the answer objects the app's models read

    private fun orderView(o: OrderRow): Map<String, String> {
        // Unit, transport and state are looked up with first(), so if any one of them is missing
        // from the data the whole request answers Status 400; a missing client gives empty text
        // and a missing driver SIN ASIGNAR.
        val u = unit(o.IdUnit)
        return linkedMapOf("NumberOrder" to o.NumberOrder, "SheetRoute" to o.SheetRoute, "DateLoad" to o.DateLoad,
            "DateDischarge" to o.DateDischarge, "NumberOrden" to o.NumberOrden, "Origin" to o.Origin,
            "Destination" to o.Destination, "Distance" to o.Distance, "Client" to clientName(o.IdClient),
            "Product" to o.Items.joinToString(", ") { it.Item }, "Kgs" to o.Kgs, "Rate" to o.Rate,
            "Associated" to u.Associated, "Domain" to u.Domain, "Driver" to driverName(u), "Type" to u.Type,
            "Model" to u.Model, "Brand" to u.Brand,
            "Transport" to data.transports.first { it.IdTransport == u.IdTransport }.Name,
            "DateArrival" to o.DateArrival, "IdUnit" to o.IdUnit,
            "State" to data.orderStates.first { it.IdState == o.IdState }.State, "IdState" to o.IdState)
    }

    private fun unitView(u: Truck): Map<String, String> = linkedMapOf("IdUnit" to u.IdUnit, "Name" to u.Name,
        "Type" to u.Type, "Brand" to u.Brand, "Model" to u.Model, "Domain" to u.Domain, "Driver" to driverName(u),
        "Associated" to u.Associated, "State" to u.State, "DateRoute" to u.DateRoute,
        "DateTechnicalInspection" to u.DateTechnicalInspection, "DateInsuranceLoad" to u.DateInsuranceLoad,
        "DateInsuranceCivilLiability" to u.DateInsuranceCivilLiability, "DateUpgrade" to u.DateUpgrade,
        "Latitude" to u.Latitude, "Longitude" to u.Longitude)

    // Lists every unit, with or without a position; lat and lng stay as the data file gives them
    // until update_location writes them.
    private fun unitMapView(u: Truck): Map<String, String> = linkedMapOf("lat" to u.Latitude, "lng" to u.Longitude,
        "Description" to "<b>${u.Domain}</b> ${u.Brand} ${u.Model}<br>Chofer: ${driverName(u)}" +
            "<br>Estado: ${u.State}<br>Actualizado: ${u.DateUpgrade}")

    private fun locationView(sheet: String, p: Point, number: Int): Map<String, String> {
        // DateDischarge comes from the first order on that sheet, or NO POSEE when there is none.
        // Distance gains a km suffix, as in 15 km.
        val order = data.orders.firstOrNull { it.SheetRoute == sheet }
        return linkedMapOf("Title" to p.Title, "OrderMaps" to number.toString(), "Lat" to p.Lat, "Lng" to p.Lng,
            "DateUpdate" to p.DateUpdate, "Distance" to "${p.Distance} km",
            "DateDischarge" to (order?.DateDischarge ?: "NO POSEE"))
    }

    private fun listView(l: Listing) = linkedMapOf("ID_List" to l.ID_List, "List" to l.List)

    private fun stateView(s: StateRow) = linkedMapOf("State" to s.State, "IdState" to s.IdState)

    // Turns a failed single-unit lookup into Status 404.
    private fun oneUnit(u: Truck?): Any = if (u == null) status(404) else ok(unitView(u))

    // Helpers

    private fun ok(value: Any): Map<String, Any> = linkedMapOf("Status" to 200, "Data" to value)

    // Error answers carry only Status; ok() builds an ordered map, so Gson writes Status before
    // Data.
    private fun status(code: Int): Map<String, Any> = mapOf("Status" to code)

    /** A request field as text: strings as sent, numbers as written (IdTransport may be an int). */
    private fun JsonObject.s(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim()

    // Throws when no unit has the id, which handle turns into Status 400.
    private fun unit(id: String): Truck = data.units.first { it.IdUnit == id }

    // Gives the owning transport as text, so it compares directly with request fields read by s().
    private fun transportOf(o: OrderRow): String = unit(o.IdUnit).IdTransport.toString()

    /** The transport (as text) owning the unit with that domain. */
    private fun ownerOf(domain: String): String? =
        data.units.firstOrNull { it.Domain == domain }?.IdTransport?.toString()

    // A unit whose IdDriver matches no driver shows SIN ASIGNAR.
    private fun driverName(u: Truck): String = data.drivers.firstOrNull { it.IdDriver == u.IdDriver }?.Name ?: "SIN ASIGNAR"

    private fun clientName(id: String): String = data.clients.firstOrNull { it.IdClient == id }?.Client ?: ""

    // An absent or empty wanted value matches anything, so a places report may give only Origin,
    // only Destination, or neither.
    private fun same(value: String, wanted: String?): Boolean = wanted.isNullOrEmpty() || value.equals(wanted, true)

    /** Orders whose load date lies in DateFrom..DateTo (M/d/yyyy, both included); null on bad dates. */
    private fun ordersInDates(r: JsonObject): List<OrderRow>? {
        // Absent or malformed dates give null, which the callers turn into Status 400.
        val from = requestDate(r.s("DateFrom")) ?: return null
        val to = requestDate(r.s("DateTo")) ?: return null
        return data.orders.filter { o ->
            val day = try {
                // Only the part of DateLoad before the first space is read, day first, so any time
                // after it is ignored; text that does not parse leaves the order out.
                LocalDate.parse(o.DateLoad.substringBefore(" "), ORDER_DATE)
            } catch (e: Exception) {
                null // "NO POSEE": not loaded yet
            }
            // The range includes both ends. When DateFrom is after DateTo, the range is empty and
            // no order matches.
            day != null && day in from..to
        }
    }

    private fun requestDate(text: String?): LocalDate? =
        try { LocalDate.parse(text, REQUEST_DATE) } catch (e: Exception) { null }

    // A missing or non-numeric Distance counts as 0 km.
    private fun kmOf(p: Point): Double = p.Distance.toDoubleOrNull() ?: 0.0

    /** Great-circle distance in km. */
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        // Haversine formula with a mean Earth radius of 6371 km: one degree of latitude at equal
        // longitude gives 2 × 6371 × asin(sin 0.5°), about 111.2 km.
        return 2 * 6371.0 * asin(sqrt(h))
    }
}

/** Starts the stand-in on port 8731 and keeps it running. */
fun main() {
    // Uses the default port 8731 and the shared data set.
    BackendServer.start()
    println("Backend stand-in on http://localhost:8731/Service.asmx (Ctrl+C to stop)")
    // Joining its own thread never returns, so main keeps waiting while the server's threads
    // answer requests.
    Thread.currentThread().join()
}
