-- Stand-in del almacen Oracle BI (orcl): las tablas que llenan Integracion e IntegracionReproIncub,
-- y los procedimientos BI y BICALPRE01_* como funciones que solo registran cada llamada en bi_llamadas.

create table biaudit (fecha varchar(30), detalle varchar(4000), estatus varchar(20), negocio varchar(30), fechadia varchar(30));

create table bi_historialinv (uorg varchar(20), cart varchar(20), dart varchar(100), cpro varchar(20), npro varchar(100),
	cant numeric(14,2), stat char(1), turn varchar(5), feop date, csto numeric(14,2), cfab numeric(14,2), cpla varchar(20), observacion varchar(100));

-- historial ya cargado: las plantas se leen desde aqui (sin historial, feop > '' no corre en PostgreSQL)
insert into bi_historialinv values ('DERIVADOS', '101', 'Salchicha', '01', 'Embutido', -1, 'P', '1', current_date - 5, 1, 1, 'D1', '');
insert into bi_historialinv values ('PRECOCIDOS', '101', 'Salchicha', '01', 'Embutido', -1, 'P', '1', current_date - 3, 1, 1, 'P1', '');

create table bi_historialrepro (farmno varchar(20), farmname varchar(100), fmlbegininv numeric, fmlmort numeric, fmlavginv numeric,
	pendiente1 numeric, age numeric, pendiente2 numeric, pendiente3 numeric, fmlfeedcons numeric, fmlfeedconsperhen numeric,
	totalceprod numeric, totaleggsprod numeric, totalheprod numeric, creationdate date, fmlendinv numeric, flock varchar(10));

create table bi_historialincub (flockage numeric, farmname varchar(100), flockno varchar(20), hatcherycode varchar(20), hatcheryname varchar(100),
	eggsset numeric, chickshatch numeric, cullchicks numeric, saleablechicks numeric, creationdate date);

create table bi_llamadas (procedimiento varchar(30), momento timestamp default localtimestamp);
create function bi() returns void language sql as $$ insert into bi_llamadas (procedimiento) values ('BI') $$;
create function bicalpre01_prod() returns void language sql as $$ insert into bi_llamadas (procedimiento) values ('BICALPRE01_PROD') $$;
create function bicalpre01_cria() returns void language sql as $$ insert into bi_llamadas (procedimiento) values ('BICALPRE01_CRIA') $$;
create function bicalpre01_incub() returns void language sql as $$ insert into bi_llamadas (procedimiento) values ('BICALPRE01_INCUB') $$;
