#!/usr/bin/env bash
# Starts the local stand-in for the backend server, robot and sound-wave service (HTTP 18081, hotspot TCP 8888)
# plus the MQTT broker (mosquitto, 1883) it uses; waits until all three ports answer. Run as: bash stubs/server/start.sh
# Arguments are passed to the server (e.g. --update-version 2); a server already listening is left as it is.
set -u
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
T="$DIR/target"
mkdir -p "$T"
JAR="$T/standin-server.jar"
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

if [ ! -f "$JAR" ] || [ -n "$(find "$DIR/src" "$DIR/pom.xml" "$DIR/seed.json" -newer "$JAR" 2>/dev/null | head -1)" ]; then
  mvn -q -B -Dstyle.color=never -f "$DIR/pom.xml" package -DskipTests >"$T/build.log" 2>&1 \
    || { cat "$T/build.log" >&2; echo "stand-in build failed" >&2; exit 1; }
fi

MOSQ="$(command -v mosquitto || true)"
[ -z "$MOSQ" ] && [ -x /usr/sbin/mosquitto ] && MOSQ=/usr/sbin/mosquitto
if [ -z "$MOSQ" ]; then
  { apt-get install -y mosquitto || { apt-get update && apt-get install -y mosquitto; }; } >"$T/apt.log" 2>&1
  MOSQ="$(command -v mosquitto || echo /usr/sbin/mosquitto)"
fi

if ! port_open 1883; then
  nohup "$MOSQ" -c "$DIR/mosquitto.conf" >"$T/mosquitto.out" 2>&1 &
  echo $! >"$T/mosquitto.pid"
fi

STARTED=0
if ! port_open 18081; then
  rm -f "$T/mqtt.ready"
  nohup java -jar "$JAR" --home "$DIR" "$@" >"$T/server.out" 2>&1 &
  echo $! >"$T/server.pid"
  STARTED=1
fi

for _ in $(seq 1 120); do
  if port_open 1883 && port_open 18081 && port_open 8888 && { [ "$STARTED" = 0 ] || [ -f "$T/mqtt.ready" ]; }; then
    echo "stand-in up: http://127.0.0.1:18081  mqtt tcp://127.0.0.1:1883  hotspot 127.0.0.1:8888  log ${STANDIN_LOG:-$T/standin.log}"
    exit 0
  fi
  sleep 0.5
done
echo "stand-in did not come up within 60 s; see $T/server.out and $T/mosquitto.out" >&2
exit 1
