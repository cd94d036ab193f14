#!/usr/bin/env bash
# Browser test of the report page: installs Debian's chromium and playwright-core when missing, starts the
# application (mvn jetty:run, port E2E_PORT, a fresh database under target/e2e) and runs report-page.e2e.js.
set -euo pipefail
cd "$(dirname "$0")/../../.."
PORT=${E2E_PORT:-18090}
E2E=./target/e2e
command -v chromium >/dev/null || DEBIAN_FRONTEND=noninteractive apt-get install -y -q chromium \
  || { apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q chromium; }
[ -d $E2E/node_modules/playwright-core ] || npm install -s --prefix $E2E playwright-core@1.66.0
rm -rf $E2E/db
mvn -B -q jetty:run -Djetty.http.port=$PORT -Ddb.dir=$E2E/db > $E2E/jetty.log 2>&1 &
JETTY=$!
trap 'kill $JETTY 2>/dev/null; wait $JETTY || true' EXIT
for i in $(seq 1 300); do
  curl -sf -o /dev/null "http://localhost:$PORT/fap/core/login.do?appService=userService" && break
  sleep 1
done
NODE_PATH=$E2E/node_modules BASE=http://localhost:$PORT/fap node src/test/e2e/report-page.e2e.js
