#!/usr/bin/env bash
# Starts the Parse Server for the game on local PostgreSQL, once: installs what is missing,
# starts PostgreSQL, creates the role and database, starts node and waits for the health check.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
url=http://localhost:${PARSE_PORT:-1337}/parse/health
command -v curl >/dev/null && curl -fs "$url" >/dev/null 2>&1 && exit 0
if ! command -v pg_ctlcluster >/dev/null || ! command -v curl >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql curl
fi
[ -d "$here/node_modules/parse-server" ] || (cd "$here" && npm ci --no-audit --no-fund)
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main
pg_ctlcluster "$ver" main start >/dev/null 2>&1 || true
until pg_isready -q; do sleep 0.5; done
psql_() { runuser -u postgres -- psql -qtAc "$1"; }
[ "$(psql_ "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || psql_ "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(psql_ "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || psql_ "CREATE DATABASE parse OWNER parse"
cd "$here" && setsid nohup node index.js >> "$here/server.log" 2>&1 < /dev/null &
for _ in $(seq 120); do curl -fs "$url" >/dev/null 2>&1 && exit 0; sleep 0.5; done
echo "parse-server did not answer at $url; see $here/server.log" >&2; exit 1
