#!/bin/sh
# Stand-in of the company's ofinasi2 server: PostgreSQL on port 5433, the app's, where the collector cobrador
# (password cobrador) owns the database ofinasi2 of ofinasi2.sql. Run as root, as often as you like.
set -e
command -v pg_createcluster >/dev/null || { apt-get update; apt-get install -y postgresql; }
v=$(ls /usr/lib/postgresql | tail -1)
pg_lsclusters | grep -q ' ofinasi2 ' || pg_createcluster -p 5433 $v ofinasi2
pg_ctlcluster $v ofinasi2 status >/dev/null || pg_ctlcluster $v ofinasi2 start
sql() { runuser -u postgres -- psql -p 5433 -qtAc "$1"; }
sql "select 1 from pg_roles where rolname='cobrador'" | grep -q 1 || sql "create role cobrador login password 'cobrador'"
sql "select 1 from pg_database where datname='ofinasi2'" | grep -q 1 || sql "create database ofinasi2 owner cobrador"
PGPASSWORD=cobrador psql -h localhost -p 5433 -U cobrador -q ofinasi2 < "$(dirname "$0")/ofinasi2.sql"
