-- Stand-in: lo que las consultas de las plantas y de MTECH usan de T-SQL, hecho para PostgreSQL.
-- El idioma del servidor (nombres cortos de los meses) se fija por base en sqlserver.meses (ver bases.sh).

-- GETDATE(): fecha y hora actuales
create function getdate() returns timestamp language sql stable as 'select localtimestamp';

-- datetime + n y datetime - n: n dias
create function sqlserver_mas_dias(timestamp, integer) returns timestamp language sql immutable as 'select $1 + $2 * interval ''1 day''';
create function sqlserver_menos_dias(timestamp, integer) returns timestamp language sql immutable as 'select $1 - $2 * interval ''1 day''';
create operator + (leftarg = timestamp, rightarg = integer, function = sqlserver_mas_dias);
create operator - (leftarg = timestamp, rightarg = integer, function = sqlserver_menos_dias);

-- texto + texto
create operator + (leftarg = text, rightarg = text, function = textcat);

-- CONVERT(VARCHAR, fecha, 6): estilo 6, 'dd Mon yy'. PostgreSQL lee VARCHAR como la columna "varchar" de la tabla.
create function convert(varchar, timestamp, integer) returns varchar language sql stable as $$
	select to_char($2, 'DD ') || split_part(current_setting('sqlserver.meses'), ' ', extract(month from $2)::integer) || to_char($2, ' YY')
$$;
