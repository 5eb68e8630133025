-- Stand-in del SQL Server de una planta (cimdb: DERIVADOS, cimdbpc: PRECOCIDOS), con datos de ejemplo
-- relativos al dia de la carga. psql -v planta=... nombra la planta en un articulo.

create table articulos (cart varchar(20) primary key, dart varchar(100));
create table tprocesos (cpro varchar(20) primary key, npro varchar(100));
-- la consulta agrupa: la llave primaria esta entre las columnas agrupadas, y "varchar" es la columna que lee CONVERT
create table historialinv (cart varchar(20), cpro varchar(20), cant numeric(14,2), stat char(1), turn varchar(5), feop timestamp,
	csto numeric(14,2), cfab numeric(14,2), cpla varchar(20), "varchar" varchar(30), primary key (cart, cpro, stat, turn, feop, cpla));

insert into articulos values ('101', 'Salchicha'), ('102', 'Jamon D''Aragon'), ('103', 'Pollo ' || :'planta');
insert into tprocesos values ('01', 'Embutido'), ('02', 'Coccion');
insert into historialinv (cart, cpro, cant, stat, turn, feop, csto, cfab, cpla) values
	('101', '01', 10.5, 'P', '1', current_date - 7, 20, 30, 'L1'),
	('101', '01', 12, 'P', '1', current_date - 4, 21, 31, 'L1'),
	('102', '02', 8, 'M', '2', current_date - 2, 15.25, 16, 'L2'),
	('103', '01', 3, 'P', '1', current_date - 1, 4, 5, 'L1'),
	('103', '01', 2, 'P', '2', current_date - 1, 1, 1, 'L1'),
	('102', '01', 6, 'X', '1', current_date - 2, 9, 9, 'L1'),
	('101', '02', 1, 'P', '1', current_date, 2, 2, 'L1');
