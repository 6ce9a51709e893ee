#!/usr/bin/env python3
"""Stand-in for the clinic server that the doctor app talks to (the real one can't be had here).

HTTPS on localhost with a self-signed certificate made at start. It does the work itself from the
seed data below: login checks the md5 of the password and issues a token; find-password gives the
doctor a new password, written to this log in place of a text message; the order list pages by
pageid/pagesize and filters by status; upload keeps the files and moves the order from status 1 to 2.
A bad token gets HTTP 401 "Unauthorized". Answers are JSON with "code" "1"/"0" and "message".

Usage: clinic_server.py PORT WORKDIR   (WORKDIR holds the certificate and the uploaded files)
"""
import email
import email.policy
import hashlib
import json
import os
import secrets
import ssl
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT, WORKDIR = int(sys.argv[1]), sys.argv[2]
HERE = os.path.dirname(os.path.abspath(__file__))

# phone -> password
DOCTORS = {"13800000001": "123456", "13800000002": "654321", "13900000003": "111111", "13900000004": "222222"}
EXPERTS = ["李时珍", "孙思邈", "张仲景"]
# 13800000001: orders 1-12 in status 1, 13-23 in status 2; 13800000002: orders 24-26 in status 1
ORDERS = [{"id": str(i), "doctor": "13800000001" if i <= 23 else "13800000002",
           "status": "2" if 12 < i <= 23 else "1", "orderNo": "2026120%05d" % i,
           "price": "%d.00" % (100 + i), "time": "2026-12-%02d 09:%02d" % (i % 28 + 1, i),
           "complaint": "失眠多梦", "user": {"name": "患者%02d" % i, "age": str(20 + i), "gender": "MF"[i % 2]},
           "expert": {"name": EXPERTS[i % 3]}} for i in range(1, 27)]
TOKENS = {}  # token -> phone
LOCK = threading.Lock()


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def log(text):
    print(text, flush=True)


class Handler(BaseHTTPRequestHandler):

    def answer(self, body, status=200):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def unauthorized(self):
        self.answer({"code": "0", "message": "Unauthorized"}, 401)

    def form(self):
        """The POST body as {name: [values]}: text fields as str, file parts as bytes."""
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        ctype = self.headers.get("Content-Type", "")
        if not ctype.startswith("multipart/"):
            return parse_qs(body.decode("utf-8"))
        msg = email.message_from_bytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body,
                                       policy=email.policy.HTTP)
        fields = {}
        for part in msg.iter_parts():
            value = part.get_payload(decode=True)
            if part.get_filename() is None:
                value = value.decode("utf-8")
            fields.setdefault(part.get_param("name", header="content-disposition"), []).append(value)
        return fields

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/avatar.png":
            with open(os.path.join(HERE, "avatar.png"), "rb") as f:
                data = f.read()
            self.send_response(200)
            self.send_header("Content-Type", "image/png")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)
        elif url.path == "/service/getclinicRequire":
            doctor = TOKENS.get(query.get("token"))
            if doctor is None:
                return self.unauthorized()
            page, size = int(query.get("pageid", 1)), int(query.get("pagesize", 10))
            avatar = "https://%s/avatar.png" % self.headers["Host"]
            with LOCK:
                mine = [dict(o, user=dict(o["user"], avatar=avatar)) for o in ORDERS
                        if o["doctor"] == doctor and o["status"] == query.get("status", "1")]
            self.answer({"code": "1", "message": "", "data": {"requires": mine[(page - 1) * size:page * size]}})
        else:
            self.send_error(404)

    def do_POST(self):
        path, fields = urlsplit(self.path).path, self.form()
        value = lambda name: fields.get(name, [""])[0]
        if path == "/login/sdoctorLogin":
            phone = value("name")
            if phone in DOCTORS and md5(DOCTORS[phone]) == value("pwd"):
                token = secrets.token_hex(16)
                TOKENS[token] = phone
                self.answer({"code": "1", "message": "登录成功", "data": {"sdoctor": {"token": {"accessToken": token}}}})
            else:
                self.answer({"code": "0", "message": "手机号或密码错误"})
        elif path == "/apply_password":
            phone = value("name")
            if phone not in DOCTORS:
                return self.answer({"code": "0", "message": "该手机号尚未注册"})
            DOCTORS[phone] = "%06d" % secrets.randbelow(10 ** 6)
            log("text message to %s: your new password is %s" % (phone, DOCTORS[phone]))
            self.answer({"code": "1", "message": "新密码已发送到您的手机"})
        elif path == "/service/photoupload":
            doctor = TOKENS.get(value("token"))
            if doctor is None:
                return self.unauthorized()
            with LOCK:
                order = next((o for o in ORDERS if o["id"] == value("id") and o["doctor"] == doctor), None)
                if order is None:
                    return self.answer({"code": "0", "message": "订单不存在"})
                folder = os.path.join(WORKDIR, "uploads", order["id"])
                os.makedirs(folder, exist_ok=True)
                files = fields.get("files", [])
                for data in files:
                    with open(os.path.join(folder, "%d.jpg" % len(os.listdir(folder))), "wb") as f:
                        f.write(data)
                if order["status"] == "1":
                    order["status"] = "2"
            log("kept %d files for order %s in %s" % (len(files), order["id"], folder))
            self.answer({"code": "1", "message": "上传成功"})
        else:
            self.send_error(404)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    os.makedirs(WORKDIR, exist_ok=True)
    cert, key = os.path.join(WORKDIR, "cert.pem"), os.path.join(WORKDIR, "key.pem")
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=localhost",
                    "-addext", "subjectAltName=DNS:localhost,IP:127.0.0.1", "-keyout", key, "-out", cert],
                   check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    log("clinic server stand-in on https://localhost:%d" % PORT)
    server.serve_forever()
