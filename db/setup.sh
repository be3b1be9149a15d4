#!/usr/bin/env bash
# Installs PostgreSQL (standing in for the Teradata server) and MariaDB (the MySQL path) if they are
# missing, starts them, creates a pmm role and database in each and loads the schema, the display
# strings and the sample data. Each run reloads them afresh.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v pg_ctlcluster >/dev/null || ! command -v mysqld >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql mariadb-server
fi

ver=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main
pg_ctlcluster "$ver" main start 2>/dev/null || true
for i in $(seq 60); do pg_isready -q -h localhost && break; sleep 1; done
su postgres -c "psql -q -c \"drop database if exists pmm\"" 2>/dev/null
su postgres -c "psql -q -c \"drop role if exists pmm\""
su postgres -c "psql -q -c \"create role pmm login password 'pmm'\""
su postgres -c "createdb -O pmm -E UTF8 -T template0 --lc-collate=C --lc-ctype=C pmm"
cat schema.sql strings.sql sample.sql | PGPASSWORD=pmm psql -q -v ON_ERROR_STOP=1 -h localhost -U pmm pmm >/dev/null

if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe >/dev/null 2>&1 &)
    for i in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -e "drop database if exists pmm; create database pmm character set utf8mb4;
  create or replace user 'pmm'@'localhost' identified by 'pmm'; grant all on pmm.* to 'pmm'@'localhost';
  create or replace user 'pmm'@'127.0.0.1' identified by 'pmm'; grant all on pmm.* to 'pmm'@'127.0.0.1';"
{ sed -n '/^create table/,/);$/p' schema.sql; cat strings.sql; } | mysql pmm
echo "databases ready"
