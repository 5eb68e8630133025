#!/bin/bash
# Stand-in de los servidores: PostgreSQL (de los paquetes de Debian) en lugar del almacen Oracle BI
# (base orcl) y de los SQL Server de las plantas (cimdb: DERIVADOS, cimdbpc: PRECOCIDOS) y de MTECH (mtech).
# Empieza de cero cada vez: borra y crea el rol bi y las bases, y carga los .sql de esta carpeta.
# Crea tambien /home/oracle/bijar, donde main escribe los archivos.
set -eu
export PGOPTIONS='-c client_min_messages=warning'
cd "$(dirname "$0")"
if ! ls /usr/lib/postgresql/*/bin/postgres > /dev/null 2>&1; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
# un servidor terminado a la fuerza deja el lock de su socket, y su PID puede ser ya de otro proceso
pg_isready -q || rm -f /var/run/postgresql/.s.PGSQL.*.lock
service postgresql start > /dev/null

runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 <<'SQL'
drop database if exists orcl with (force);
drop database if exists cimdb with (force);
drop database if exists cimdbpc with (force);
drop database if exists mtech with (force);
drop role if exists bi;
create role bi login password 'bi';
create database orcl owner bi;
create database cimdb owner bi;
create database cimdbpc owner bi;
create database mtech owner bi;
-- idioma de cada SQL Server: las plantas en espanol, MTECH en ingles
alter database cimdb set sqlserver.meses = 'Ene Feb Mar Abr May Jun Jul Ago Sep Oct Nov Dic';
alter database cimdbpc set sqlserver.meses = 'Ene Feb Mar Abr May Jun Jul Ago Sep Oct Nov Dic';
alter database mtech set sqlserver.meses = 'Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec';
SQL

cargar() { PGPASSWORD=bi psql -q -h localhost -U bi -v ON_ERROR_STOP=1 "$@" > /dev/null; }
cargar -d orcl -f almacen.sql
cargar -d cimdb -v planta=DERIVADOS -f sqlserver.sql -f planta.sql
cargar -d cimdbpc -v planta=PRECOCIDOS -f sqlserver.sql -f planta.sql
cargar -d mtech -f sqlserver.sql -f mtech.sql
mkdir -p /home/oracle/bijar
