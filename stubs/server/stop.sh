#!/usr/bin/env bash
# Stops the local stand-in server and the mosquitto broker that start.sh started (by their saved pids).
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
for name in server mosquitto; do
  f="$DIR/target/$name.pid"
  [ -f "$f" ] || continue
  pid="$(cat "$f")"
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid" 2>/dev/null
  fi
  rm -f "$f"
done
rm -f "$DIR/target/mqtt.ready"
