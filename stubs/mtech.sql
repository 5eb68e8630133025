-- Stand-in del SQL Server MTECH (reproductoras e incubadoras), con datos de ejemplo relativos al dia de la carga.

create table bimflockdata (farmno char(10), farmname char(60), fmlbegininv integer, fmlmort integer, fmlavginv numeric(12,2),
	age integer, fmlfeedcons numeric(12,2), fmlfeedconsperhen numeric(12,4), totalceprod integer, totaleggsprod integer,
	totalheprod integer, currentdate timestamp, fmlendinv integer, sflockno varchar(20), divisionid varchar(5), "varchar" varchar(30));

-- la consulta agrupa: la llave primaria esta entre las columnas agrupadas, y "varchar" es la columna que lee CONVERT
create table himchickshatchdata (flockage integer, farmname char(60), flockno char(20), hatcherycode char(10), hatcheryname char(60),
	eggsset integer, chickshatch integer, cullchicks integer, saleablechicks integer, hatchdate timestamp, "varchar" varchar(30),
	primary key (flockno, hatcherycode, hatchdate));

insert into bimflockdata (farmno, farmname, fmlbegininv, fmlmort, fmlavginv, age, fmlfeedcons, fmlfeedconsperhen, totalceprod,
	totaleggsprod, totalheprod, currentdate, fmlendinv, sflockno, divisionid) values
	('G01', 'Granja Norte', 5000, 12, 4994.5, 30, 600.5, 0.1202, 10, 4200, 4100, current_date - 3, 4988, '2301A', '100'),
	('G01', 'Granja Norte', 4988, 8, 4984, 30, 598, 0.1199, 12, 4210, 4120, current_date - 2, 4980, '2301A', '100'),
	('G02', 'Granja O''Higgins', 3000, 5, 2997.5, 45, 360, 0.12, 5, 2500, 2450, current_date - 1, 2995, '2302B', '130'),
	('G03', 'Granja Otra', 1000, 1, 999.5, 20, 120, 0.12, 0, 800, 790, current_date - 1, 999, '2303C', '200');

insert into himchickshatchdata (flockage, farmname, flockno, hatcherycode, hatcheryname, eggsset, chickshatch, cullchicks,
	saleablechicks, hatchdate) values
	(30, 'Granja Norte', '2301A', 'inc1', 'Incubadora Uno', 10000, 8500, 100, 8400, current_date - 30),
	(45, 'Granja O''Higgins', '2302B', 'inc1', 'Incubadora Uno', 8000, 6900, 50, 6850, current_date - 30),
	(30, 'Granja Norte', '2301A', 'inc2', 'Incubadora Dos', 5000, 4300, 20, 4280, current_date - 25);
