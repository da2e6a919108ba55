#!/usr/bin/env python3
"""Replacement for the theme store's server (www.theme-store.example / theme-store.example), which
can't be had. Serves over HTTPS on 127.0.0.1:443, with its own certificate (cert.pem, key.pem;
truststore.p12 holds it for the JVM), the paths LauncherBilling asks for:
  /launcher95/theme_load.php?mail=M           themes recorded for M, comma-separated, or EMPTY
  /launcher95/theme_save.php?mail=M&themes=T  records T for M (appends "M T" to the mails file)
  /launcher95/themes<page>.json               data/themes<page>.json
  /launcher95/themes/<picture>                data/themes/<picture>
  /launcher95/themes/<name>.zip               built at start from data/theme/ (placeholder files)
Usage: theme_store.py WORKDIR  (zips and a copy of data/mails.txt go there; prints "ready" once
listening; stops when its stdin closes or after 15 minutes)."""
import http.server, json, os, shutil, ssl, sys, threading, urllib.parse, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
WORK = sys.argv[1]
MAILS = os.path.join(WORK, 'mails.txt')


def build_zips():
    """Each theme's zip: a top-level <name>/ folder entry first, then version.txt, themename.txt,
    font.ttf and the theme folder's PNG and .txt files."""
    page = 1
    while os.path.exists(os.path.join(DATA, 'themes%d.json' % page)):
        themes = json.load(open(os.path.join(DATA, 'themes%d.json' % page)))
        for name, theme in themes.items():
            if name == 'pages':
                continue
            with zipfile.ZipFile(os.path.join(WORK, name + '.zip'), 'w') as z:
                z.writestr(name + '/', '')
                z.writestr(name + '/version.txt', str(theme['version']))
                z.writestr(name + '/themename.txt', theme['title'])
                z.write(os.path.join(DATA, 'theme', 'font.ttf'), name + '/font.ttf')
                for f in sorted(os.listdir(os.path.join(DATA, 'theme'))):
                    if f.endswith(('.png', '.txt')):
                        z.write(os.path.join(DATA, 'theme', f), name + '/' + f)
        page += 1


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        query = urllib.parse.parse_qs(url.query)
        path = url.path
        if path == '/launcher95/theme_load.php':
            mail = query.get('mail', [''])[0]
            themes = [line.split()[1] for line in open(MAILS) if line.split()[:1] == [mail]]
            return self.send(200, (','.join(themes) or 'EMPTY').encode())
        if path == '/launcher95/theme_save.php':
            with open(MAILS, 'a') as f:
                f.write('%s %s\n' % (query['mail'][0], query['themes'][0]))
            return self.send(200, b'OK')
        name = os.path.basename(path)
        if path == '/launcher95/' + name and name.startswith('themes') and name.endswith('.json'):
            file = os.path.join(DATA, name)
        elif path == '/launcher95/themes/' + name and name.endswith('.zip'):
            file = os.path.join(WORK, name)
        elif path == '/launcher95/themes/' + name:
            file = os.path.join(DATA, 'themes', name)
        else:
            file = ''
        if not os.path.isfile(file):
            return self.send(404, b'Not found')
        self.send(200, open(file, 'rb').read())

    def log_message(self, format, *args):
        pass

    def send(self, code, body):
        self.send_response(code)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


os.makedirs(WORK, exist_ok=True)
shutil.copyfile(os.path.join(DATA, 'mails.txt'), MAILS)
build_zips()
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(os.path.join(HERE, 'cert.pem'), os.path.join(HERE, 'key.pem'))
server = http.server.ThreadingHTTPServer(('127.0.0.1', 443), Handler)
server.socket = context.wrap_socket(server.socket, server_side=True)
threading.Thread(target=server.serve_forever, daemon=True).start()
print('ready', flush=True)
stop = threading.Timer(900, lambda: os._exit(0))
stop.daemon = True
stop.start()
sys.stdin.read()
