#!/usr/bin/env bash
# Runs a command while the clinic server stand-in (stubs/clinic_server.py) listens on
# https://localhost:8443, then stops the stand-in. Its log: target/clinic-stub/log.
cd "$(dirname "$0")/.." || exit 2
rm -rf target/clinic-stub && mkdir -p target/clinic-stub
python3 stubs/clinic_server.py 8443 target/clinic-stub >target/clinic-stub/log 2>&1 &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for _ in $(seq 100); do
  grep -q "stand-in on" target/clinic-stub/log && break
  kill -0 $stub 2>/dev/null || { cat target/clinic-stub/log; exit 1; }
  sleep 0.1
done
"$@"
