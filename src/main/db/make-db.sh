#!/usr/bin/env bash
# Makes res/raw/ixdelin (SQLite) from cities.sql: bash src/main/db/make-db.sh
set -euo pipefail
cd "$(dirname "$0")"
rm -f ../res/raw/ixdelin
sqlite3 ../res/raw/ixdelin < cities.sql
