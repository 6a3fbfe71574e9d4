# Stand-in for an Xtream-style IPTV provider (player_api.php, get.php M3U playlist, stream and
# timeshift paths) and for the sports guide page, serving the data in data.json next to this file.
# Python 3 standard library only.
#
# Start:  python3 stubs/provider/server.py [--port N] [--data FILE]
#   --port defaults to 8089; --port 0 picks a free port. Binds 127.0.0.1 only.
# Stdout: first line "listening on PORT", then one line "STREAM <path>" per stream request.
# Credentials: username/password in data.json ("demo" / "secret"). A stream path answers 401 for
# other credentials and 404 for a stream (for timeshift, a channel) that is not in the data.
# Answers hold only the fields the app reads.
# EPG times are UTC and relative to now: each channel's programmes are cycled through in slots of
# slot_minutes aligned to whole slots; programme of a slot = programmes[(slot_start // slot_seconds) % len].

import argparse
import base64
import datetime
import json
import os
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = {}
STAMP_FORMAT = "%Y-%m-%d %H:%M:%S"
DEFAULT_EPG_LIMIT = 4
STREAM_PREFIXES = ("/live/", "/movie/", "/series/", "/timeshift/")
# One MPEG-TS null packet: enough bytes to answer a stream request.
TS_BYTES = bytes([0x47, 0x1F, 0xFF, 0x10]) + b"\xff" * 184
MP4_BYTES = b"\x00\x00\x00\x18ftypmp42\x00\x00\x00\x00mp42isom"


def now_ts():
    return int(datetime.datetime.now(datetime.timezone.utc).timestamp())


def fmt(ts):
    return datetime.datetime.fromtimestamp(ts, datetime.timezone.utc).strftime(STAMP_FORMAT)


def b64(text):
    return base64.b64encode(text.encode("utf-8")).decode("ascii")


def category_name(categories, category_id):
    for c in categories:
        if c["category_id"] == category_id:
            return c["category_name"]
    return ""


def find(items, key, value):
    for item in items:
        if str(item[key]) == str(value):
            return item
    return None


# ---- player_api.php answers ----

def login():
    ts = now_ts()
    return {"user_info": {"auth": 1}, "server_info": {"timestamp_now": ts, "time_now": fmt(ts)}}


def categories(key):
    return [{"category_id": c["category_id"], "category_name": c["category_name"]} for c in DATA[key]]


def live_streams(category_id):
    out = []
    for i, s in enumerate(DATA["live_streams"]):
        if category_id and s["category_id"] != category_id:
            continue
        out.append({
            "num": i + 1,
            "name": s["name"],
            "stream_id": s["stream_id"],
            "stream_icon": "",
            "epg_channel_id": s["epg_channel_id"],
            "added": s["added"],
            "category_id": s["category_id"],
            "tv_archive": s["tv_archive"],
        })
    return out


def vod_streams(category_id):
    out = []
    for i, m in enumerate(DATA["vod_streams"]):
        if category_id and m["category_id"] != category_id:
            continue
        out.append({
            "num": i + 1,
            "name": m["name"],
            "stream_id": m["stream_id"],
            "stream_icon": "",
            "rating": m["rating"],
            "added": m["added"],
            "category_id": m["category_id"],
            "container_extension": m["container_extension"],
        })
    return out


def series_entry(i, s):
    return {
        "num": i + 1,
        "name": s["name"],
        "series_id": s["series_id"],
        "cover": "",
        "plot": s["plot"],
        "cast": s["cast"],
        "director": s["director"],
        "genre": s["genre"],
        "releaseDate": s["releaseDate"],
        "last_modified": s["last_modified"],
        "rating": s["rating"],
        "youtube_trailer": s["youtube_trailer"],
        "category_id": s["category_id"],
    }


def series_list(category_id):
    return [series_entry(i, s) for i, s in enumerate(DATA["series"])
            if not category_id or s["category_id"] == category_id]


def vod_info(vod_id):
    m = find(DATA["vod_streams"], "stream_id", vod_id)
    if m is None:
        return {}
    return {
        "info": {
            "description": m["plot"],
            "cast": m["cast"],
            "director": m["director"],
            "releasedate": m["releasedate"],
            "duration": m["duration"],
            "age": m["age"],
            "rating": float(m["rating"]),
            "youtube_trailer": m["youtube_trailer"],
        },
    }


def series_info(series_id):
    for s in DATA["series"]:
        if str(s["series_id"]) != str(series_id):
            continue
        minutes = int(s["episode_run_time"])
        duration = "%02d:%02d:00" % (minutes // 60, minutes % 60)
        seasons = []
        episodes = {}
        for season in s["seasons"]:
            number = season["season_number"]
            seasons.append({
                "season_number": number,
                "name": "Season %d" % number,
                "cover": "",
                "episode_count": len(season["episodes"]),
            })
            eps = []
            for e in season["episodes"]:
                eps.append({
                    "id": e["id"],
                    "title": e["title"],
                    "container_extension": e["container_extension"],
                    "info": {"plot": e["plot"], "duration": duration, "movie_image": ""},
                })
            episodes[str(number)] = eps
        return {"seasons": seasons, "episodes": episodes}
    return {}


def epg_item(channel, slot_start, slot_seconds):
    progs = channel["programmes"]
    p = progs[(slot_start // slot_seconds) % len(progs)]
    end = slot_start + slot_seconds
    return {"title": b64(p["title"]), "start": fmt(slot_start), "end": fmt(end),
            "description": b64(p["description"])}


def epg_slots(channel):
    """Slot length in seconds and the start of the slot airing now; None without EPG."""
    if channel is None or not channel["programmes"]:
        return None
    slot = int(channel.get("slot_minutes", 60)) * 60
    now = now_ts()
    return slot, now - now % slot


def short_epg(stream_id, limit):
    channel = find(DATA["live_streams"], "stream_id", stream_id)
    slots = epg_slots(channel)
    if slots is None:
        return {"epg_listings": []}
    slot, current = slots
    return {"epg_listings": [epg_item(channel, current + k * slot, slot) for k in range(limit)]}


def simple_data_table(stream_id):
    channel = find(DATA["live_streams"], "stream_id", stream_id)
    slots = epg_slots(channel)
    if slots is None:
        return {"epg_listings": []}
    slot, current = slots
    past = int(DATA.get("archive_hours", 6)) * 3600 // slot
    return {"epg_listings": [epg_item(channel, current + k * slot, slot) for k in range(-past, 1)]}


# ---- stream paths ----

def stream_status(path):
    """/KIND/USER/PASS/ID.EXT, or /timeshift/USER/PASS/MINUTES/START/ID.ts for a channel's archive."""
    parts = [urllib.parse.unquote(p) for p in path.split("/")]
    kind = parts[1]
    if len(parts) != (7 if kind == "timeshift" else 5):
        return 404
    if parts[2] != DATA["username"] or parts[3] != DATA["password"]:
        return 401
    if kind == "movie":
        ids = [m["stream_id"] for m in DATA["vod_streams"]]
    elif kind == "series":
        ids = [e["id"] for s in DATA["series"] for season in s["seasons"] for e in season["episodes"]]
    else:
        ids = [c["stream_id"] for c in DATA["live_streams"]]
    return 200 if parts[-1].split(".")[0] in [str(i) for i in ids] else 404


# ---- get.php ----

def m3u(base, user, password):
    lines = ["#EXTM3U"]

    def add(name, logo, group, url):
        lines.append('#EXTINF:-1 tvg-id="" tvg-name="%s" tvg-logo="%s" group-title="%s",%s'
                     % (name, logo, group, name))
        lines.append(url)

    for s in DATA["live_streams"]:
        add(s["name"], "", category_name(DATA["live_categories"], s["category_id"]),
            "%s/live/%s/%s/%s.ts" % (base, user, password, s["stream_id"]))
    for m in DATA["vod_streams"]:
        add(m["name"], "", category_name(DATA["vod_categories"], m["category_id"]),
            "%s/movie/%s/%s/%s.%s" % (base, user, password, m["stream_id"], m["container_extension"]))
    for s in DATA["series"]:
        group = category_name(DATA["series_categories"], s["category_id"])
        for season in s["seasons"]:
            for e in season["episodes"]:
                add(e["title"], "", group,
                    "%s/series/%s/%s/%s.%s" % (base, user, password, e["id"], e["container_extension"]))
    return "\n".join(lines) + "\n"


SPORTS_HTML = """<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Sports Guide</title></head>
<body>
<h1>Sports Guide</h1>
<p>Date: %s (UTC)</p>
<table border="1">
<tr><th>Time</th><th>Event</th><th>Channel</th></tr>
<tr><td>18:00</td><td>Football: City vs United</td><td>Sport Arena</td></tr>
<tr><td>20:30</td><td>Tennis: Evening Final</td><td>Sport Arena</td></tr>
<tr><td>22:00</td><td>Football: Late Match</td><td>Goal TV</td></tr>
</table>
</body>
</html>
"""


class Handler(BaseHTTPRequestHandler):
    server_version = "ProviderStandIn/1.0"

    def log_message(self, format, *args):
        pass  # quiet: stdout carries only "listening on" and "STREAM" lines

    def send(self, code, body, content_type):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj):
        self.send(200, json.dumps(obj).encode("utf-8"), "application/json")

    def credentials_ok(self, q):
        return q.get("username") == DATA["username"] and q.get("password") == DATA["password"]

    def do_GET(self):
        parsed = urllib.parse.urlsplit(self.path)
        path = parsed.path
        q = {k: v[0] for k, v in urllib.parse.parse_qs(parsed.query, keep_blank_values=True).items()}
        if path == "/player_api.php":
            self.player_api(q)
        elif path == "/get.php":
            if not self.credentials_ok(q):
                self.send(401, b"", "text/plain")
                return
            host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
            body = m3u("http://" + host, q["username"], q["password"]).encode("utf-8")
            self.send(200, body, "audio/x-mpegurl; charset=utf-8")
        elif path.startswith(STREAM_PREFIXES):
            print("STREAM " + path, flush=True)
            code = stream_status(path)
            if code != 200:
                self.send(code, b"", "text/plain")
            elif path.endswith(".ts"):
                self.send(200, TS_BYTES, "video/mp2t")
            else:
                self.send(200, MP4_BYTES, "video/mp4")
        elif path == "/sports.html":
            today = datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%d")
            self.send(200, (SPORTS_HTML % today).encode("utf-8"), "text/html; charset=utf-8")
        else:
            self.send(404, b"Not Found", "text/plain")

    def player_api(self, q):
        action = q.get("action", "")
        category_id = q.get("category_id", "")
        if not self.credentials_ok(q):
            if action == "":
                self.send_json({"user_info": {"auth": 0}})
            elif action in ("get_vod_info", "get_series_info", "get_short_epg", "get_simple_data_table"):
                self.send_json({})
            else:
                self.send_json([])
            return
        if action == "":
            self.send_json(login())
        elif action == "get_live_categories":
            self.send_json(categories("live_categories"))
        elif action == "get_vod_categories":
            self.send_json(categories("vod_categories"))
        elif action == "get_series_categories":
            self.send_json(categories("series_categories"))
        elif action == "get_live_streams":
            self.send_json(live_streams(category_id))
        elif action == "get_vod_streams":
            self.send_json(vod_streams(category_id))
        elif action == "get_series":
            self.send_json(series_list(category_id))
        elif action == "get_vod_info":
            self.send_json(vod_info(q.get("vod_id", "")))
        elif action == "get_series_info":
            self.send_json(series_info(q.get("series_id", "")))
        elif action == "get_short_epg":
            try:
                limit = int(q.get("limit", DEFAULT_EPG_LIMIT))
            except ValueError:
                limit = DEFAULT_EPG_LIMIT
            self.send_json(short_epg(q.get("stream_id", ""), max(limit, 0)))
        elif action == "get_simple_data_table":
            self.send_json(simple_data_table(q.get("stream_id", "")))
        else:
            self.send_json([])


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        pass  # a client that hangs up mid-answer is not worth a traceback


def main():
    parser = argparse.ArgumentParser(description="IPTV provider stand-in")
    parser.add_argument("--port", type=int, default=8089, help="port (0 picks a free one)")
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    args = parser.parse_args()
    global DATA
    with open(args.data, encoding="utf-8") as f:
        DATA = json.load(f)
    httpd = Server(("127.0.0.1", args.port), Handler)
    print("listening on %d" % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    main()
