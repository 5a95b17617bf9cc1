// Stand-in for Google's servers (not reachable here): a small local HTTP server with the parts this
// app uses. It serves a folder tree on disk as Drive folders and files (a directory is a folder, a
// file is a file), issues OAuth tokens to a service account, answers Drive v3 files.list for the
// three queries SetupGDrive sends (in pages of PAGE_SIZE), files.get?alt=media, thumbnail links
// that honour their =s<N> size, and records Google Form submissions. The app reaches it through
// assets/service.json (token_uri) and the drive_root_url and form_url resource strings.
package com.google.standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

class GoogleServers(val root: File, val port: Int = DEFAULT_PORT) {
    private class Entry(val id: String, val file: File, val parentId: String?)

    private val entries = LinkedHashMap<String, Entry>()
    private val tokens = HashSet<String>()
    private var server: HttpServer? = null

    /** Every form submission received, as its query parameters. */
    val formSubmissions = CopyOnWriteArrayList<Map<String, String>>()

    /** The HTTP status the form answers with. */
    @Volatile var formStatus = 200

    val baseUrl get() = "http://localhost:$port/"

    init {
        index(root, null)
    }

    // Listed in reverse name order, so that any sorting the app needs is its own.
    private fun index(dir: File, parentId: String?) {
        dir.listFiles()?.sortedByDescending { it.name }?.forEach { file ->
            val id = "id" + (entries.size + 1)
            entries[id] = Entry(id, file, parentId)
            if (file.isDirectory) index(file, id)
        }
    }

    fun start(): GoogleServers {
        val http = HttpServer.create(InetSocketAddress("localhost", port), 0)
        http.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
            }
        }
        http.executor = java.util.concurrent.Executors.newFixedThreadPool(4) { Thread(it).apply { isDaemon = true } }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val query = parseQuery(exchange.requestURI.rawQuery)
        when {
            path == "/token" -> issueToken(exchange)
            path.startsWith("/forms/") -> submitForm(exchange, query)
            path.startsWith("/thumbnails/") -> thumbnail(exchange, path.removePrefix("/thumbnails/"))
            !authorized(exchange) -> respond(exchange, 401, "application/json", """{"error":{"code":401}}""".toByteArray())
            path.endsWith("/drive/v3/files") -> listFiles(exchange, query)
            path.contains("/drive/v3/files/") -> media(exchange, path.substringAfterLast('/'))
            else -> respond(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun issueToken(exchange: HttpExchange) {
        val body = parseQuery(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        // Only checks that an assertion is present, whereas Google's token endpoint verifies the
        // signed JWT; any non-empty assertion earns a token here.
        if (body["assertion"].isNullOrEmpty()) {
            respond(exchange, 400, "application/json", """{"error":"invalid_grant"}""".toByteArray())
            return
        }
        val token = "local-" + UUID.randomUUID()
        synchronized(tokens) { tokens.add(token) }
        val json = Gson().toJson(mapOf("access_token" to token, "token_type" to "Bearer", "expires_in" to 3600))
        respond(exchange, 200, "application/json", json.toByteArray())
    }

    private fun authorized(exchange: HttpExchange): Boolean {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: return false
        // A token stays valid for the life of the server even though issueToken states expires_in
        // 3600, whereas Google rejects tokens once they expire.
        return synchronized(tokens) { header.removePrefix("Bearer ") in tokens }
    }

    private fun listFiles(exchange: HttpExchange, query: Map<String, String>) {
        val q = query["q"].orEmpty()
        val inParents = Regex("'([^']+)' in parents and trashed=false( and mimeType='$FOLDER')?").matchEntire(q)
        // Only the three query shapes SetupGDrive sends are understood, and any other q gets a
        // 400, whereas Drive evaluates its full query language.
        val matches = when {
            inParents != null -> entries.values.filter {
                it.parentId == inParents.groupValues[1] && (inParents.groupValues[2].isEmpty() || it.file.isDirectory)
            }
            q == "mimeType='$FOLDER'" -> entries.values.filter { it.file.isDirectory }
            else -> {
                respond(exchange, 400, "application/json", """{"error":{"code":400}}""".toByteArray())
                return
            }
        }
        // The page token is a plain decimal offset into the matches, unlike Drive's opaque tokens:
        // with five matches and size 2, token "2" returns the third and fourth and hands back
        // token "4".
        val offset = query["pageToken"]?.toIntOrNull() ?: 0
        // Without pageSize, pages hold PAGE_SIZE (2) files, where Drive's files.list defaults to
        // 100.
        val pageSize = query["pageSize"]?.toIntOrNull() ?: PAGE_SIZE
        val page = matches.drop(offset).take(pageSize)
        val files = page.map { entry ->
            val file = mutableMapOf<String, Any>("id" to entry.id, "name" to entry.file.name)
            if (entry.file.isDirectory) {
                file["mimeType"] = FOLDER
            } else {
                file["mimeType"] = "application/octet-stream"
                file["thumbnailLink"] = "${baseUrl}thumbnails/${entry.id}=s220"
            }
            file
        }
        val result = mutableMapOf<String, Any>("kind" to "drive#fileList", "files" to files)
        if (offset + pageSize < matches.size) result["nextPageToken"] = (offset + pageSize).toString()
        respond(exchange, 200, "application/json", Gson().toJson(result).toByteArray())
    }

    private fun media(exchange: HttpExchange, id: String) {
        val entry = entries[id]?.takeIf { it.file.isFile }
            ?: return respond(exchange, 404, "text/plain", "no such file".toByteArray())
        val bytes = entry.file.readBytes()
        val range = exchange.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-(\\d*)").matchEntire(it) }
        if (range == null) {
            respond(exchange, 200, "application/octet-stream", bytes)
            return
        }
        val from = range.groupValues[1].toInt().coerceAtMost(bytes.size)
        val to = (range.groupValues[2].toIntOrNull() ?: (bytes.size - 1)).coerceAtMost(bytes.size - 1)
        exchange.responseHeaders.add("Content-Range", "bytes $from-$to/${bytes.size}")
        respond(exchange, 206, "application/octet-stream", bytes.copyOfRange(from, to + 1))
    }

    /** The image scaled to N pixels on its longer side; N=0 gives the original bytes. */
    private fun thumbnail(exchange: HttpExchange, spec: String) {
        val id = spec.substringBefore('=')
        val size = spec.substringAfter("=s", "0").toIntOrNull() ?: 0
        val entry = entries[id]?.takeIf { it.file.isFile }
            ?: return respond(exchange, 404, "text/plain", "no such file".toByteArray())
        val original = ImageIO.read(entry.file)
        if (size == 0 || original == null) {
            respond(exchange, 200, "image/png", entry.file.readBytes())
            return
        }
        val scale = size.toDouble() / maxOf(original.width, original.height)
        val width = maxOf(1, (original.width * scale).toInt())
        val height = maxOf(1, (original.height * scale).toInt())
        val scaled = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        scaled.createGraphics().apply {
            drawImage(original, 0, 0, width, height, null)
            dispose()
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(scaled, "png", out)
        respond(exchange, 200, "image/png", out.toByteArray())
    }

    private fun submitForm(exchange: HttpExchange, query: Map<String, String>) {
        formSubmissions.add(query)
        println("Form submission: $query")
        respond(exchange, formStatus, "text/html", "<html><body>recorded</body></html>".toByteArray())
    }

    private fun respond(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    companion object {
        const val DEFAULT_PORT = 18765
        const val PAGE_SIZE = 2
        const val FOLDER = "application/vnd.google-apps.folder"

        /** The sample folder tree served by default, beside this file in the checkout. */
        val SAMPLE = File("stubs/drive-sample")
    }
}
